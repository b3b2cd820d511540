package com.jallaren.antivirus.cloud.model;

/**
 * Receives the result of a suspect-file upload run.
 */
public interface UploadCallback {
    /**
     * 可疑报告上传回调通知接口
     * 
     * @param Sucess
     *            true表示可疑报告列表文档提交成功
     */
    public void onComplete(final boolean Sucess);

    /**
     * 对上层回调，防止上报过程中超时
     * 
     * @param uploadCount
     *            已经上传多少字节
     */
    public void onProgress(final long uploadCount);
}
