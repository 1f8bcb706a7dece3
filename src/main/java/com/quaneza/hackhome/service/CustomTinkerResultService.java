/*
 * Receives Tinker's patch-merge outcome and, only when the merge succeeded, deletes the downloaded
 * raw patch file; a null or failed result leaves the file in place.
 */
package com.quaneza.hackhome.service;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

/**
 * 补丁合成结果的回调：成功时删除下载的补丁文件，补丁在下次启动应用时生效（不杀进程，不打断用户）
 */
public class CustomTinkerResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        if (result != null && result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
        }
    }
}
