/*
 * Uploads one local image or a list of them to the app server, an Alibaba OSS bucket or Amazon S3,
 * and shows a request dialog while the work runs. Callers first pick a mode with imageUpload or
 * imageListUpload, which store the path or list and the callback and return this, and then call
 * service, oss/upload or s3. Single mode reports the one resulting URL. List mode writes each
 * result URL back into its ImageBean and reports the whole list once all entries are done. Every
 * result handler reads the shared UPLOAD_TYPE field, so a later mode call on the same instance
 * changes how pending results are handled.
 */
package com.obmerix.commonutils.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.obmerix.commonutils.dialog.RequestDialog;
import com.obmerix.commonutils.network.BaseApi;
import com.obmerix.commonutils.network.ExceptionHandler;
import com.obmerix.commonutils.network.MyCallBack;
import com.obmerix.commonutils.network.RetrofitHttp;
import com.obmerix.commonutils.network.bean.ImageBean;

import java.io.File;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传工具类
 */
public class ImageUploadUtils {

    /**
     * Starts at -1, which matches no mode; only the two setup methods change it, and every success
     * and failure handler branches on it.
     */
    private int UPLOAD_TYPE = -1;//上传类型
    private static final int SINGLE_UPLOAD = 0;//单张图片上传
    private static final int MULTIPLE_UPLOAD = 1;//多张图片上传
    /**
     * SERVICE, S3 and OSS are target codes passed from the public methods through batchUpload to
     * uploadingImg.
     */
    private static final int SERVICE = 3;//服务器上传图片
    private static final int S3 = 4;//亚马逊上传图片
    private static final int OSS = 5;//阿里云上传图片
    /**
     * Type strings sent with server uploads: a single upload always sends AVATAR, and each list
     * entry always sends REPORT.
     */
    public static final String AVATAR = "2";//头像图片上传
    public static final String REPORT = "3";//举报图片上传

    private Activity mContext;

    private UploadSingleCallBack uploadSingleCallBack;
    private UploadMultipleCallBack uploadMultipleCallBack;

    private String imagePath;

    private List<ImageBean> list;

    private String TAG;

    /**
     * Counts successful server responses in list mode; batchUpload resets it, and it is compared
     * with the list size to detect the last reply. OSS and S3 uploads don't use it and detect
     * completion by scanning the list instead.
     */
    private int serviceDoneCount;

    /**
     * 上传单张图片的回调
     */
    public interface UploadSingleCallBack {
        void uploadSuccess(String imagePath);
        void uploadFail();
    }

    /**
     * 上传多张图片的回调
     */
    public interface UploadMultipleCallBack {
        void uploadSuccess(List<ImageBean> list);
        void uploadFail();
    }

    /**
     * TAG labels log lines and is also passed to ExceptionHandler on server errors.
     */
    public ImageUploadUtils(Activity mContext, String TAG) {
        this.mContext = mContext;
        this.TAG = TAG;
    }

    /**
     * 单张图片上传
     * @param path 图片路径
     * @param uploadSingleCallBack 回调
     */
    public ImageUploadUtils imageUpload(String path, UploadSingleCallBack uploadSingleCallBack) {
        // Only stores state; nothing is uploaded until service, oss or s3 is called.
        this.uploadSingleCallBack = uploadSingleCallBack;
        this.imagePath = path;
        this.UPLOAD_TYPE = SINGLE_UPLOAD;
        return this;
    }

    public ImageUploadUtils imageListUpload(List<ImageBean> list, UploadMultipleCallBack uploadMultipleCallBack) {
        this.uploadMultipleCallBack = uploadMultipleCallBack;
        this.list = list;
        this.UPLOAD_TYPE = MULTIPLE_UPLOAD;
        return this;
    }

    /**
     * 图片上传至服务器
     */
    public void service() {
        // The dialog is shown before any request starts and is dismissed only on final success or
        // through a failure path.
        RequestDialog.Companion.show(mContext);

        if (UPLOAD_TYPE == SINGLE_UPLOAD) {
            // The position argument is never read in single mode, because requestUpload's success
            // branch checks UPLOAD_TYPE first.
            requestUpload(imagePath, AVATAR, SINGLE_UPLOAD);
        }else {
            batchUpload(list, SERVICE);
        }
    }

    /**
     * 图片上传至阿里云oss
     */
    public void upload() {
       // Delegates to oss, so upload and oss behave the same.
       oss();
    }

    /**
     * 图片上传至阿里云oss
     */
    public void oss() {
        RequestDialog.Companion.show(mContext);

        if (UPLOAD_TYPE == SINGLE_UPLOAD) {
            ossUpLoad(imagePath);
        }else {
            batchUpload(list, OSS);
        }
    }

    /**
     * 图片上传至亚马逊
     */
    public void s3() {
        RequestDialog.Companion.show(mContext);

        if (UPLOAD_TYPE == SINGLE_UPLOAD) {
            // The path goes both to the constructor, which fixes the suffix and key, and to
            // execute, which hands it to doInBackground as params[0].
            new S3Example(imagePath).execute(imagePath);
        }else {
            batchUpload(list, S3);
        }
    }

    /**
     * Starts one asynchronous upload per entry in list order and passes the index so server
     * results can be written back by position; it returns before any upload finishes. An empty
     * list starts no upload, so neither callback is reached.
     */
    private void batchUpload(List<ImageBean> list, int i) {
        serviceDoneCount = 0;
        for (int j = 0; j < list.size(); j++) {
            uploadingImg(list.get(j).getImageUrls(), j, i);
        }
    }

    /**
     * 多张图片上传，这里获取当前正在上传图片路径
     *
     * @param position  图片在列表中的下标
     */
    private synchronized void uploadingImg(String url, int position, int i) {
        // Any code other than SERVICE or OSS, including S3, goes to a new S3Example task.
        if (i == SERVICE) {
            requestUpload(url, REPORT, position);
        }else if(i == OSS){
            ossUpLoad(url);
        }else {
            new S3Example(url).execute(url);
        }
    }

    /**
     * 具体上传动作
     *
     * @param type 图片种类
     */
    private void requestUpload(String url, String type, int position) {
        File file = new File(url);

        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file is sent as a multipart part named "file" under its own file name, together with
        // the type string and the token stored under "sp_token".
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RetrofitHttp.INSTANCE.getRetrofit(0).create(BaseApi.class)
                .uploadImage(type, SpUtils.INSTANCE.getStringSp("sp_token"), body)
                .enqueue(new MyCallBack(mContext) {
                    @Override
                    public void onSuccessful(JSONObject response) {
                        LogUtils.INSTANCE.i(TAG,"onSuccessful: ----------上传服务器ok---------："+response.toString());
                        try {
                            // Only code 200 counts as success, and its "data" string is taken as
                            // the uploaded image URL.
                            int code = response.getInt("code");
                            if(code == 200){
                                String imageUrl = response.getString("data");
                                if (UPLOAD_TYPE == SINGLE_UPLOAD) {
                                    RequestDialog.Companion.dismiss(mContext);
                                    uploadSingleCallBack.uploadSuccess(imageUrl);
                                }else {
                                    // Writing by index keeps results matched to their entries even
                                    // when replies arrive out of order; for example, with three
                                    // images the third success raises the counter from 2 to 3,
                                    // which equals the size, so the list callback fires.
                                    list.get(position).setImageUrls(imageUrl);

                                    // The multiple callback fires when every index has its
                                    // response, and only then is the dialog dismissed.
                                    if (++serviceDoneCount == list.size()) {
                                        RequestDialog.Companion.dismiss(mContext);
                                        uploadMultipleCallBack.uploadSuccess(list);
                                    }
                                }

                            }else {
                                // Non-200 codes and JSON errors reach the fail callback.
                                ExceptionHandler.INSTANCE.onFailure(mContext, code, TAG);
                                notifyUploadFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            notifyUploadFail();
                        }
                    }
                }.isShow(false, true));

    }

    /**
     * Shared failure exit: it dismisses the dialog and calls the fail method of whichever callback
     * matches the current mode; in list mode it can run once for each failed image.
     */
    private void notifyUploadFail() {
        RequestDialog.Companion.dismiss(mContext);
        if (UPLOAD_TYPE == SINGLE_UPLOAD) {
            uploadSingleCallBack.uploadFail();
        } else {
            uploadMultipleCallBack.uploadFail();
        }
    }

    private void ossUpLoad(String url) {
        LogUtils.INSTANCE.i(TAG," ----------开始上传---------"+url+"-----------"+ Environment.getExternalStorageDirectory());

        // Defaults to .jpg; a path containing ".mp4" anywhere, such as "/clips/a.mp4", gets
        // ".mp4". The object key is a fresh upper-case random UUID plus that suffix, so each
        // upload has its own key.
        String suffix = ".jpg";
        if (url.contains(".mp4")) {
            suffix = ".mp4";
        }

        final String uuid = UUID.randomUUID().toString().toUpperCase();

        PutObjectRequest put = new PutObjectRequest("obmerix", uuid+suffix, url);

        // This copy exists because the anonymous classes can only capture effectively final
        // locals, and suffix is reassigned above.
        final String finalSuffix = suffix;
        // The OSS client is obtained through a listener on PublicUtils, and the put is issued only
        // inside its success method.
        PublicUtils.INSTANCE.getOss(mContext, new OnInitOssListener() {
            @Override
            public void success(OSS oss) {
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        if (result.getStatusCode() == 200) {
                            // Result handling is posted with runOnUiThread so the dialog and the
                            // caller's callbacks run on the UI thread.
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The reported URL is the Retrofit base URL, then
                                    // "login/oss?url=", then the object key, for example base URL
                                    // + "login/oss?url=" + uuid + ".jpg".
                                    String imageUrl = RetrofitHttp.INSTANCE.getBaseUrl() + "login/oss?url="
                                            + uuid
                                            + finalSuffix;
                                    LogUtils.INSTANCE.i(TAG,"onSuccess: ----------上传阿里云ok---------"+imageUrl+"---------"
                                            +request.getUploadFilePath());
                                    if (UPLOAD_TYPE == SINGLE_UPLOAD) {
                                        RequestDialog.Companion.dismiss(mContext);
                                        uploadSingleCallBack.uploadSuccess(imageUrl);
                                    }else {
                                        // The request's upload file path is the local path the
                                        // upload started from, so it matches the entry still
                                        // holding that path.
                                        setUploadCallPath(request.getUploadFilePath(), imageUrl);
                                        if (isUploadCompleted()) {
                                            RequestDialog.Companion.dismiss(mContext);
                                            uploadMultipleCallBack.uploadSuccess(list);
                                        }
                                    }
                                }
                            });

                        }

                    }

                    // Failure dismisses the dialog, reaches the fail callback and logs.
                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyUploadFail();
                            }
                        });

                        if (clientException != null) {
                            clientException.printStackTrace();
                        }

                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                    }
                });
            }
        });

    }

    /**
     * Matches by exact string equality against the local path that started the upload.
     */
    private void setUploadCallPath(String uploadFilePath, String imageUrl) {
        for (ImageBean imageBean : list) {
            // Only the first entry still holding this exact path is replaced. Duplicate paths
            // therefore fill entries one per finished upload.
            if (imageBean.getImageUrls().equals(uploadFilePath)) {
                imageBean.setImageUrls(imageUrl);
                return;
            }
        }
    }

    /**
     * 判断上传是否完成
     */
    private boolean isUploadCompleted() {
        // Scans the whole list on every OSS or S3 result and returns false at the first entry
        // whose value lacks "http"; with entries [result URL, local path] it stays false until the
        // second upload replaces its path.
        for (ImageBean imageBean : list) {
            if (!imageBean.getImageUrls().contains("http")) {
                return false;
            }
        }

        return true;
    }

    /**
     * AsyncTask that puts one file to S3 on a background thread, then builds the public URL and
     * reports it in onPostExecute on the main thread. The uuid and suffix are fixed in the
     * constructor, so the key used in the background and the reported URL agree.
     */
    private class S3Example extends AsyncTask<String, Void, String> {
        String uuid = "";
        String suffix = "";

        public S3Example(String url) {
            if (url.contains(".mp4")) {
                suffix = ".mp4";
            }else {
                suffix = ".jpg";
            }
            uuid = UUID.randomUUID().toString().toUpperCase();
        }

        @Override
        protected String doInBackground(String... params) {
            File file = new File(params[0]);
            com.amazonaws.services.s3.model.PutObjectRequest por = new com.amazonaws.services.s3.model.PutObjectRequest("finn-share-image",
                    uuid+suffix, file);
            ClientConfiguration clientConf = new ClientConfiguration();
            // Both timeouts are 60,000 ms, with up to two retries on errors and at most five
            // connections; a new client is built for every task.
            clientConf.setConnectionTimeout(1000 * 60);
            clientConf.setSocketTimeout(1000 * 60);
            clientConf.setMaxConnections(5);
            clientConf.setMaxErrorRetry(2);
            AmazonS3Client sS3Client = new AmazonS3Client(new BasicAWSCredentials(Configuration.S3_ACCESS_KEY, Configuration.S3_SECRET_KEY), clientConf);
            sS3Client.putObject(por);
            // Returning the input path lets onPostExecute match the result back to its list entry.
            return params[0];
        }

        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);

            String imageUrl = "https://share-image.s3.example/"
                    + uuid
                    + suffix;
            LogUtils.INSTANCE.i(TAG,"onPostExecute: ----------上传亚马逊ok---------"+imageUrl);

            // Same completion logic as the OSS success handler.
            if (UPLOAD_TYPE == SINGLE_UPLOAD) {
                RequestDialog.Companion.dismiss(mContext);
                uploadSingleCallBack.uploadSuccess(imageUrl);
            }else {
                setUploadCallPath(url, imageUrl);
                if (isUploadCompleted()) {
                    RequestDialog.Companion.dismiss(mContext);
                    uploadMultipleCallBack.uploadSuccess(list);
                }
            }


        }

    }

}
