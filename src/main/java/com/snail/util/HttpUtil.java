/*
 * Runs HTTP GET and POST requests on a new thread each and hands the response text back through a
 * Handler. It also downloads files to external storage with an AsyncTask that resumes partial
 * files. get and post both go through doHttpAction, which picks GET or POST by whether data is
 * null and posts either onSuccess or onFailure to the shared static handler. download checks that
 * external storage is mounted, then DownloadTask builds the target path from the directory, the
 * URL's file name and a version name. It writes from the file's current length onward and reports
 * percent, completion or failure through AsyncTask's main-thread callbacks.
 */
package com.snail.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.common.io.Files;
import com.snail.statistic.code.Codecs;
import com.snail.statistic.update.FileNotValidException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class HttpUtil {
    
    public static final String TAG = "HttpUtil";
    
    public static final String PIC_DIR = "pic";
    
    /**
     * Created when the class is initialized, so it binds to the Looper of the thread that first
     * touches HttpUtil; that thread must have a Looper, and the listener callbacks from get and
     * post run there.
     */
    private static Handler handler = new Handler();
    
    /**
     * Returns at once; each call starts a fresh thread, and the listener, which may be null, is
     * invoked later through handler.
     */
    public static void get(final String url, final HttpCallbackListener l) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                doHttpAction(url, null, l);
            }
        }).start();
    }
    
    /**
     * Sends data as the form body; a null data here would make doHttpAction choose GET instead.
     */
    public static void post(final String url, final String data, final HttpCallbackListener l) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                doHttpAction(url, data, l);
            }
        }).start();
    }
    
    /**
     * Returns null after a short toast when external storage is not mounted, so callers must check
     * the result before using it; context is used only for that toast. The three strings go to the
     * task in the order doInBackground reads them.
     */
    public static DownloadTask download(Context context, final String url, final String toDir, String versionName, final HttpDownloadListener l) {
        
        if(!isMountedSDCard()) {
            Toast.makeText(context, "未发现SD卡", Toast.LENGTH_SHORT).show();
            return null;
        } 
        
        DownloadTask task = new DownloadTask(l);
        task.execute(url, toDir, versionName);
        return task;
        
    }
    
    
    
    public interface HttpDownloadListener {
        void onCompleted(String filePath);
        
        void onFailure(String failureMsg, Throwable cause);
        
        void onProgress(int percent);
    }
    
    public interface HttpCallbackListener {
        void onSuccess(String response);
        
        void onFailure(String failureMsg, Throwable cause);
    }
    
    /**
     * http请求动作
     * @param address 访问地址
     * @param data 如果data为非null，调用post请求；反之，调用get请求
     * @param l 回调
     */
    private static void doHttpAction(final String address, final String data, final HttpCallbackListener l) {
        
        // Any exception, including a malformed URL or an HTTP error raised from getInputStream,
        // lands in the catch, so the listener gets exactly one of onSuccess or onFailure.
        try {
            String response = null;
            if(data == null) {
                response = sendGetRequest(address);
            } else {
                response = sendPostRequest(address, data);
            }
            
            // response is reassigned above, so this final copy is what the anonymous Runnable can
            // capture.
            final String s = response;
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    if (l != null) {
                        l.onSuccess(s);
                    }
                    
                }
            });
            
        } catch (final Exception e) {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    if (l != null) {
                        l.onFailure(e.getMessage(), e);
                    }
                    
                }
            });
        }
    }
    
    /**
     * 向address地址发送Post请求
     * @param address 地址
     * @param data post方法发送的数据
     * @return 服务器返回的response字符串
     * @throws Exception
     */
    private static String sendPostRequest(String address, String data) throws Exception {
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            URL url = new URL(address);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setRequestMethod("POST");
            con.setConnectTimeout(15000);//单位为ms
            con.setReadTimeout(40000);//单位为ms
            con.setDoInput(true);//设置允许输入
            con.setDoOutput(true);//设置允许输出
            
            // From doHttpAction data is never null here; without data no body is written.
            if(data != null) {
                // The body is encoded as UTF-8 explicitly, while the response reader below uses
                // the default charset.
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream(), Charset.forName("UTF-8"));
                wr.write(data);
                wr.flush();
            }
            
            InputStream is = con.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine drops line terminators, so a multi-line response comes back joined with no
            // separators, e.g. "a\nb" returns "ab".
            while((line = br.readLine()) != null) {
                response.append(line);
            }
            return response.toString();
        } finally {
            if(br != null) {
                br.close();
            }
            if(con != null) {
                con.disconnect();
            }
        }
        
    }
    
    /**
     * 向address地址发送Get请求
     * @param address 地址
     * @return 服务器返回的response字符串
     * @throws Exception
     */
    private static String sendGetRequest(String address) throws Exception {
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            URL url = new URL(address);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestMethod("GET");
            con.setConnectTimeout(15000);//单位为ms
            // GET waits at most 20 s for data, half the POST read timeout.
            con.setReadTimeout(20000);//单位为ms
            con.connect();
            InputStream is = con.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder response = new StringBuilder();
            String line;
            while((line = br.readLine()) != null) {
                response.append(line);
            }
            return response.toString();
        } finally {
            if(br != null) {
                br.close();
            }
            if(con != null) {
                con.disconnect();
            }
        }

    }
    
    /**
     * Parameters are url, directory under external storage and version name; the result is the
     * saved file path, or null on failure or interruption.
     */
    public static class DownloadTask extends AsyncTask<String, Integer, String> {
        
        HttpDownloadListener listener;
        
        /**
         * Read by onPostExecute; stays null when the loop stopped because of interrupt, so no
         * failure is reported in that case.
         */
        Exception lastException;
        
        /**
         * Set through interrupt() and polled once per buffer read in doInBackground.
         */
        boolean interrupt = false;
        
        public DownloadTask(HttpDownloadListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            
            HttpURLConnection con = null;
            InputStream is = null;
            RandomAccessFile savedFile = null;
            File file = null;
            
            try {
                String address = params[0];
                String toDir = params[1];
                String versionName = params[2];
                // The same url and version always map to the same file, which is what lets a later
                // run resume a partial download.
                String fullPath = getFullPath(toDir, address, versionName);
                file = new File(fullPath);
                // An existing file's size becomes the resume offset; a new file starts at zero.
                long downloadedLength = 0;
                if (file.exists()) {
                    downloadedLength = file.length();
                } else {
                    file.createNewFile();
                }
                
                // Read on a separate connection with no Range header, so it is the full size of
                // the resource.
                int contentLength = getContentLength(address);
                URL url = new URL(address);
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(15000);
                con.setDoInput(true);//设置允许输入
                con.setDoOutput(true);//设置允许输出
                
                Log.d("TAG", "content length is " + contentLength);
                // A file already as long as the server reports is returned without transferring
                // anything.
                if(downloadedLength == contentLength) {//文件已经下载完毕
                    return file.getPath();
                }
                
                if(downloadedLength > 0) {
                    // Requests only the remaining bytes, e.g. 4096 bytes on disk gives
                    // "bytes=4096-"; it must be set before getInputStream opens the connection.
                    con.setRequestProperty("RANGE", "bytes=" + downloadedLength + "-");
                }
                
                is = con.getInputStream();
                
                savedFile = new RandomAccessFile(file, "rw");

                // Writing continues after the bytes already saved, matching the range requested.
                savedFile.seek(downloadedLength);
                
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while((len = is.read(buffer)) != -1) {
                    // Checked after a read but before writing, so the chunk just read is dropped
                    // and the file holds only complete writes.
                    if(interrupt) {
                        break;
                    }
                    total += len;
                    savedFile.write(buffer, 0, len);
                    // Counts bytes saved earlier plus bytes from this run against the full length,
                    // e.g. 500 on disk, 250 read now and length 1000 give 75.
                    int dPercent = (int) ((1.0 * (total + downloadedLength)) / (1.0 * contentLength) * 100);
                    Log.d("TAG", "download percent is " + dPercent);
                    publishProgress(dPercent);
                }

                // An interrupted download falls through to return null with lastException unset.
                if(!interrupt) {
                    return file.getPath();
                }
                
            } catch (FileNotValidException e) {
                // These two failure kinds delete the file so the next attempt starts from zero;
                // other exceptions keep the partial file for resuming.
                if(file != null) {
                    file.delete();
                }
                e.printStackTrace();
                lastException = e;
            } catch (FileNotFoundException e) {
                if(file != null) {
                    file.delete();
                }
                e.printStackTrace();
                lastException = e;
            } catch (Exception e) {
                e.printStackTrace();
                lastException = e;
            } finally {
                // A close failure is recorded in lastException but does not replace a path already
                // being returned.
                try {
                    if(savedFile != null) {
                        savedFile.close();
                    }
                    if(is != null) {
                        is.close();
                    }
                    if(con != null) {
                        con.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    lastException = e;
                }
            }
            
            return null;
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Each publishProgress call carries one value, read here on the main thread.
            int percent = values[0];
            if(listener != null) {
                listener.onProgress(percent);
            }
        }

        @Override
        protected void onPostExecute(String filePath) {
            // Completion and failure are exclusive; a null path with no recorded exception, as
            // after interrupt, calls neither.
            if(filePath != null) {
                if(listener != null) {
                    listener.onCompleted(filePath);
                }
            } else {
                if(listener != null && lastException != null) {
                    listener.onFailure(lastException.getMessage(), lastException);
                }
            }
            
        }
        
        /**
         * Takes effect only at the next buffer boundary of the read loop; it does not cancel the
         * AsyncTask itself.
         */
        public void interrupt() {
            interrupt = true;
        }
        
        /**
         * Opens a connection only to read the Content-Length header; HttpURLConnection yields -1
         * when that header is absent.
         */
        private int getContentLength(String address) throws Exception {
            URL url = new URL(address);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(15000);
            con.setDoInput(true);//设置允许输入
            con.setDoOutput(true);//设置允许输出
            int contentLength = con.getContentLength();
            con.disconnect();
            return contentLength;
        }
        
        
        
    }
    
    /**
     * 判断内置/外置SD卡是否存在
     * @return 存在，返回true；不存在，返回false
     */
    public static boolean isMountedSDCard() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
    
    public static String getFullPath(String toDir, String sourceUrl, String versionName) {
        // With toDir "app/" the built path contains "app//foo-1.2.apk", and the replace collapses
        // the doubled slash.
        return new StringBuilder(getDirPath(toDir)).append("/").append(getFileName(sourceUrl, versionName)).toString().replace("//", "/");
    }
    
    public static String getDirPath(String toDir) {
        // Creates the directory as a side effect so the file can be created in it later.
        String path = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/").append(toDir).toString();
        File dir = new File(path);
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
    
    /**
     * Inserts the version before the extension, e.g. "a/b/foo.apk" with "1.2" gives "foo-1.2.apk";
     * returns null when the url is empty or lacks a slash or a dot.
     */
    public static String getFileName(String sourceUrl, String versionName) {
        
        if(!TextUtils.isEmpty(sourceUrl)) {
            int beginIndex = sourceUrl.lastIndexOf("/");
            int endIndex = sourceUrl.lastIndexOf(".");
            if(beginIndex != -1 && endIndex != -1) {
                String name = sourceUrl.substring(beginIndex + 1, endIndex);
                String suffix = sourceUrl.substring(endIndex);
                return new StringBuilder(name).append("-").append(versionName).append(suffix).toString();
            }
        }
        
        return null;
    }
    
    /**
     * Compares the MD5 of the file contents with the file name minus its extension, ignoring case;
     * Files.map maps the whole file into memory for hashing.
     */
    private static boolean checkFileValid(File file) throws IOException {
        String md5Code = Codecs.md5(Files.map(file));
        
        String fileName = file.getName();
        int index = fileName.lastIndexOf(".");
        if(index != -1) {
            fileName = fileName.substring(0, index);
        }
        
        return md5Code.equalsIgnoreCase(fileName);
    }
    
}
