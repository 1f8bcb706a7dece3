package com.quaneza.hackhome.bean;

/**
 * Score summary of a game: the average (ps), the share of each star count as text (s1..s5)
 * and as a number for the bars (z1..z5).
 */
public class AppGameEvaluatePercent {
    private String success;
    private String ps;
    private String s1;
    private String s2;
    private String s3;
    private String s4;
    private String s5;
    private String z1;
    private String z2;
    private String z3;
    private String z4;
    private String z5;

    public String getSuccess() {
        return success;
    }

    public String getPs() {
        return ps;
    }

    public String getS1() {
        return s1;
    }

    public String getS2() {
        return s2;
    }

    public String getS3() {
        return s3;
    }

    public String getS4() {
        return s4;
    }

    public String getS5() {
        return s5;
    }

    public String getZ1() {
        return z1;
    }

    public String getZ2() {
        return z2;
    }

    public String getZ3() {
        return z3;
    }

    public String getZ4() {
        return z4;
    }

    public String getZ5() {
        return z5;
    }
}
