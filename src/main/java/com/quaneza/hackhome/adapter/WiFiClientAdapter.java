/*
 * Lists received files in a RecyclerView with name, size in MB and a receive progress bar.
 * notifyProgressChange updates one item's progress and rebinds only that row. When progress is
 * exactly 100, the row shows an install button whose tag holds the file path. Pressing it joins
 * that path to the receive directory, shows the result in a toast, and passes the file to the
 * install helper.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.FileInfo;
import com.quaneza.hackhome.utils.FileUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.apkInstalUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * wifi  传送客户端
 */
public class WiFiClientAdapter extends RecyclerView.Adapter<WiFiClientAdapter.Holder> {

    private Context mContext;
    /**
     * The initial empty list is replaced by the constructor argument.
     */
    private List<FileInfo> mFileDatas = new ArrayList<>();
    private LayoutInflater inflater;


    public WiFiClientAdapter(Context context, List<FileInfo> mFileDatas) {
        this.mContext = context;
        this.mFileDatas = mFileDatas;
        inflater = LayoutInflater.from(context);
    }


    /**
     * 更改进度
     * @param position
     * @param rate
     */
    public void notifyProgressChange(int position, int rate) {
        // An index at or past the end of the list is ignored. notifyItemChanged rebinds just that
        // row rather than the whole list.
        if (position < mFileDatas.size())  {
            FileInfo item = mFileDatas.get(position);
            item.setProgress(rate);
            notifyItemChanged(position);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new Holder(inflater.inflate(R.layout.item_client_file, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FileInfo file = mFileDatas.get(position);
        // Bytes become MB with two decimals, e.g. 5,242,880 / 1,048,576 gives "5.00", which
        // parseFloat prints as 5.0. Locale.US fixes the decimal point so parseFloat can read the
        // formatted text.
        holder.tv_file_name.setText(file.getFileName() + "\t"
                 + Float.parseFloat(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(file.getFileLength() / (1024.0 * 1024))) +"MB");
        int progress = file.getProgress();
        holder.progress_file_receive.setProgress(progress);
        // The path tag is set on every bind, so a recycled button always points at its current
        // file.
        holder.btn_install_app.setTag(R.id.tag_first, file.getFilePath());

        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the button
        // shows.
        if (100 == progress){
            holder.btn_install_app.setVisibility(View.VISIBLE);
        } else {
            holder.btn_install_app.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mFileDatas == null ? 0 : mFileDatas.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tv_file_name;
        private Button btn_install_app;
        private NumberProgressBar progress_file_receive;
        public Holder(View itemView) {
            super(itemView);
            tv_file_name = (TextView)itemView.findViewById(R.id.tv_file_name);
            btn_install_app = (Button)itemView.findViewById(R.id.btn_install_app);
            progress_file_receive = (NumberProgressBar) itemView.findViewById(R.id.progress_file_receive);

            btn_install_app.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The full path is the receive directory string concatenated with the path stored in
            // the button's tag.
            String apkPath = FileUtils.getReceiveFilesPath() + v.getTag(R.id.tag_first);
            MyToast.showToast(mContext, "文件路径  =  " + apkPath,Toast.LENGTH_LONG);
            apkInstalUtils.installApp(mContext, new File(apkPath));
        }
    }
}
