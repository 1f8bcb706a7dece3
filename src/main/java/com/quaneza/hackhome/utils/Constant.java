/*
 * Holds constants only, in two nested classes. UMengEventStatistForm maps each analytics event to
 * a three-digit, zero-padded string code, grouped by screen rather than ordered by value. Across
 * all its fields the codes run from "001" to "064", each used exactly once and with no gaps, so a
 * new event would take "065" to keep the codes unique. The number class gives named int values
 * from 0 to 15.
 */
package com.quaneza.hackhome.utils;

/**
 * Only static nested classes and fields are declared, so callers reach values as
 * Constant.UMengEventStatistForm.x or Constant.number.x.
 */
public final class Constant {

    /***************************************UMengAnalyticsForm构建********************************************/

    public static final class UMengEventStatistForm {

        //---------------------Home----------------------------
        //首页--新游
        public static final String home_new_game = "001";
        //首页--网游列表
        public static final String home_game_on_line = "002";
        //首页--活动列表
        public static final String home_game_activities = "003";
        //首页--游戏推荐列表
        public static final String home_game_strategy = "004";
        //首页--游戏礼包列表
        public static final String home_game_gift = "005";
        //首页--最新开服列表
        public static final String home_open_server = "006";
        //首页--游戏预告列表
        public static final String home_advance_notice = "007";
        //首页--h5页游列表
        public static final String home_h5_game = "008";
        //首页--单机游戏列表
        public static final String home_single_game = "009";
        //首页--竞猜集合首页列表  H5
        public static final String home_guess_collections = "010";
        //首页--精品游戏
        public static final String home_delicacy_games = "011";
        //首页--本周新游
        public static final String home_new_games_this_week = "012";
        //首页--热门游戏
        public static final String home_hot_games = "013";
        //-------男的新游大类 ---------
        public static final String home_delicacy_games_for_boy = "040";
        //首页-精品资讯
        public static final String home_delicacy_infomation = "033";
        //首页--精品网游
        public static final String home_delicacy_online_games = "036";
        //首页--休闲游戏
        public static final String home_freetime_games = "037";
        //首页-无网游戏
        public static final String home_no_net_games = "038";
        //首页-第二世界
        public static final String home_second_world_games = "039";
        //首页-本地游戏
        public static final String home_local_games = "041";
        //首页-游戏攻略
        public static final String home_walkthrough_articles = "042";
        //首页-游戏推荐
        public static final String home_recommend_games = "043";
        //本地游戏-备份游戏
        public static final String home_bendigame_beifen = "044";
        //本地游戏-更多攻略
        public static final String home_more_gonglue = "045";
        //关于游戏-游戏攻略
        public static final String home_wy_gonglue = "046";
        //关于游戏-游戏预告
        public static final String home_wy_yugao = "047";

        //---------------------change_skin----------------------------
        //换肤
        public static final String change_color = "048";
        /**
         * The fifteen skin-color codes run consecutively from "049" for change_color_one to "063"
         * for change_color_fifteen. Each suffix word therefore lies 48 below its code's value; for
         * example, change_color_ten is "058".
         */
        public static final String change_color_one = "049";
        public static final String change_color_two = "050";
        public static final String change_color_three = "051";
        public static final String change_color_fore = "052";
        public static final String change_color_five = "053";
        public static final String change_color_six = "054";
        public static final String change_color_seven = "055";
        public static final String change_color_eight = "056";
        public static final String change_color_nine = "057";
        public static final String change_color_ten = "058";
        public static final String change_color_eleven = "059";
        public static final String change_color_twelve = "060";
        public static final String change_color_thirteen = "061";
        public static final String change_color_fourteen = "062";
        /**
         * The last skin-color code; the test entry below takes the next value, "064".
         */
        public static final String change_color_fifteen = "063";

        //---------------------ceshi----------------------------
        //测试
        public static final String ceshi = "064";
        //-------------------游戏修改------------------
        public static final String modify_games = "020";
        /**
         * The game-modification group fills the block from "020" for modify_games to "023".
         */
        public static final String modify_game_native = "021";
        public static final String modify_game_chinesize = "022";
        public static final String modify_game_bt = "023";
        //------------------收藏---------------------
        public static final String collection_game = "014";
        /**
         * The collection group uses "014" through "019" in declaration order, followed by
         * collection_offical at "035", outside that block.
         */
        public static final String collection_newest = "015";
        public static final String collection_favorite = "016";
        public static final String collection_hints = "017";
        public static final String collection_award = "018";
        public static final String collection_create = "019";
        public static final String collection_offical = "035";
        //------------------ranking--------------------
        public static final String rank_new_games = "024";
        /**
         * The ranking group holds "024" to "026", while rank_recommend_games sits apart at "034".
         */
        public static final String rank_online_games = "025";
        public static final String rank_single_games = "026";
        public static final String rank_recommend_games = "034";

        //-------------------interact-------------------
        //互动-发布资讯
        public static final String interact_publish_information = "027";
        //互动-好游投票
        public static final String interact_good_games = "028";
        //互动-创建资讯
        public static final String interact_create_infomation = "032";

        //----------------------------user------------------
        //用户-我的游戏
        public static final String user_games = "029";
        //用户-游戏商城
        public static final String user_mall = "030";

        //搜索的通用ID
        public static final String search_info="031" ;
    }

    /******************************************************************************************************/
//数字
    public static final class number {
    /**
     * The sixteen constants hold exactly the values 0 to 15, in declaration order. The names are
     * kept as spelled, including FORE, TWIVW and FORTEEN, because callers refer to them by these
     * names.
     */
    public static final int ZERO=0;
    public static final int ONE=1;
    public static final int TWO=2;
    public static final int THREE=3;
    public static final int FORE=4;
    public static final int FIVE=5;
    public static final int SIX=6;
    public static final int SEVEN=7;
    public static final int EIGHT=8;
    public static final int NINE=9;
    public static final int TEN=10;
    public static final int ELEVEN=11;
    public static final int TWIVW=12;
    public static final int THIRTEEN = 13;
    public static final int FORTEEN = 14;
    /**
     * The largest value here, 15, matches the count of numbered skin-color codes above.
     */
    public static final int FIFTEEN = 15;
}

}
