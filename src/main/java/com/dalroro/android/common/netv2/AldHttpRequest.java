/*
 * Wraps one HTTP exchange over the Apache HttpClient. Callers build a request body in memory or in
 * a cache file, set headers, then run the request on the calling thread via executeToString or on
 * an AsyncTask via executeAsync or run. executeRequest sends a GET, POST or DELETE and names a
 * response file from a digest of the URL (plus the body for POST). handleResponse picks gzip, zip
 * or plain reading, streaming the body to that file when storage is available and otherwise into
 * memory; results come back through getResponseBytes and getResponseString. The idle flag, guarded
 * by this object's monitor, allows one execution at a time, and reset clears the body, headers and
 * pending request, then marks the object idle again.
 */
package com.dalroro.android.common.netv2;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dalroro.android.common.utils.StorageUtils;
import com.dalroro.android.common.utils.CryptoUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Http请求封装类。 重载run()可以使类在java.lang.Thread或java.util.concurrent.Executor中执行
 */
public class AldHttpRequest implements Runnable
{
    /**
     * Static, so setDebug switches logging for every instance at once.
     */
    private static boolean debugEnabled = false;
    /**
     * Used for the default request headers and for encoding appended strings, and as the response
     * charset when the server names none.
     */
    protected String charset = "UTF-8";
    /**
     * Holds the response body in memory when storage is unavailable, or is filled lazily from the
     * response file by getResponseBytes; it is nulled at the start of each execution.
     */
    private ByteArrayOutputStream responseBuffer;

    /**
     * Set once buildPostBody has produced postBody, so later calls return early; reset clears it.
     */
    protected boolean bodyPrepared = false;
    /**
     * Temporary file holding the body when bodyToFile was honoured; reset deletes it.
     */
    protected File cacheFile;

    /**
     * Asks setupPostBody to stream body bytes to a file under cacheDir; it only takes effect if
     * storage is available when the first byte is written.
     */
    protected boolean bodyToFile = false;
    /**
     * When set and the body is in memory, buildPostBody does not copy the stream into postBody.
     */
    public boolean bodyFromFile = false;

    /**
     * Sink for appended body bytes, either a FileOutputStream on cacheFile or a
     * ByteArrayOutputStream, created lazily by setupPostBody.
     */
    private OutputStream postStream;
    /**
     * Finished body from buildPostBody; a non-empty one switches GET, DELETE or HEAD to POST.
     */
    private byte[] postBody;
    private long postBodyLength;

    /**
     * Copied onto the request by applyHeaders; initHeaders rebuilds it with defaults on
     * construction and on every reset.
     */
    private HashMap<String, String> headers;
    private RequestListener listener;
    private ProgressListener progressListener;
    /**
     * Caller data carried along with the request and handed back unchanged by getMeta.
     */
    private ResponseMeta meta;
    private String url;
    public String method = "GET";

    /**
     * Response file path: cacheDir plus the digest computed in executeRequest.
     */
    private String filePath;
    private String cacheDir = StorageUtils.getStoragePath("dalroro/ALDHttpRequest");
    /**
     * Timeouts given to each new DefaultHttpClient.
     */
    private HttpParams params;
    /**
     * Set when readResponse wrote the body to filePath; getResponseFilePath returns null until
     * then.
     */
    private boolean saveToFile;
    /**
     * While false, getResponseBytes deletes the response file after reading it.
     */
    private boolean keepResponseFile = false;
    /**
     * Set only after a 200 response was read without error; getResponseBytes returns null
     * otherwise.
     */
    private boolean succeeded = false;
    /**
     * Guarded by this object's monitor: executeRequest claims it by setting false and reset sets
     * it back, so a second execution while one is in flight is refused.
     */
    private boolean idle = true;

    private ResponseInfo responseInfo;
    /**
     * Request in flight; reset aborts it on a separate thread.
     */
    protected HttpUriRequest request;

    /**
     * 构造HttpRequest
     *
     * @param connTimeout   连接超时时间(毫秒)
     * @param soTimeout     请求超时时间(毫秒)
     * @param requestUrl    请求链接
     */
    public AldHttpRequest(int connTimeout, int soTimeout, String requestUrl)
    {
        // Fails fast because every request type and the response file digest use the URL.
        if (null == requestUrl)
        {
            throw new NullPointerException("requestUrl can't be null");
        }
        this.params = new BasicHttpParams();
        this.url = requestUrl;
        // The timeouts are stored in params and reach each client created by executeRequest.
        HttpConnectionParams.setConnectionTimeout(this.params, connTimeout);
        HttpConnectionParams.setSoTimeout(this.params, soTimeout);
        this.initHeaders();
    }

    /**
     * 构造HttpRequest（以默认超时时间）
     *
     * @param requestUrl    请求链接地址
     */
    public AldHttpRequest(String requestUrl)
    {
        // Defaults: 8000 ms to connect and 20000 ms socket timeout.
        this(8000, 20000, requestUrl);
    }

    /**
     * 将请求地址和请求参数map转换成一个URL字符串
     *
     * @param url       请求链接地址
     * @param params    请求参数
     * @return  String  合并后URL
     */
    public static String buildUrl(String url, HashMap<String, String> params)
    {
        // A null or empty map returns url unchanged.
        if (params != null && params.size() > 0)
        {
            // 判断url是否已经带参数
            if (url.indexOf("?") == -1)
            {
                url += "?";
            }
            StringBuilder sb = new StringBuilder();
            boolean putAmp = false;
            for (String key : params.keySet())
            {
                String value = params.get(key);
                // From the second pair on, a "&" goes before each pair, e.g. {a:1, b:2} gives
                // "a=1&b=2" in HashMap iteration order.
                if (putAmp)
                {
                    sb.append("&");
                } else
                {
                    putAmp = true;
                }
                try
                {
                    // Keys and values are encoded as UTF-8 regardless of the instance charset; an
                    // encoding failure is logged and that pair's text is skipped.
                    sb.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
                } catch (Exception e)
                {
                    logError("URLEncoder.encode error", e);
                }
            }
            url += sb.toString();
        }
        return url;
    }

    /**
     * 将请求参数map转换成一个字符串
     *
     * @param params    请求参数
     * @return  String  请求参数字符串
     */
    public static String encodeParams(HashMap<String, String> params)
    {
        // Builds the same "k=v&k=v" form as buildUrl's query part; returns "" for a null or empty
        // map, and pair order follows HashMap iteration.
        String encodedParams = "";
        if (params != null && params.size() >= 1)
        {
            boolean firstParam = true;
            StringBuilder encodedParamsBuilder = new StringBuilder();
            for (String key : params.keySet())
            {
                String value = params.get(key);
                if (firstParam)
                {
                    firstParam = false;
                } else
                {
                    encodedParamsBuilder.append("&");
                }

                try
                {
                    encodedParamsBuilder.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException uee)
                {
                }
            }
            encodedParams = encodedParamsBuilder.toString();
        }
        return encodedParams;
    }

    /**
     * 异步任务执行
     *
     * @param task
     * @param params
     */
    @SuppressWarnings({"rawtypes"})
    public static void executeTask(AsyncTask task, Object[] params)
    {
        // On API 11 and later the task runs on ExecutorManager's executor; below that it uses
        // AsyncTask's default execute with params.
        if (Build.VERSION.SDK_INT >= 11)
        {
            task.executeOnExecutor(ExecutorManager.getInstance().getExecutor());
        } else
        {
            task.execute(params);
        }
    }

    public static void setDebug(boolean isDebug)
    {
        AldHttpRequest.debugEnabled = isDebug;
    }

    /**
     * 调试模式下输出日志
     *
     * @param message
     * @param e
     */
    protected static void logError(String message, Throwable e)
    {
        // Logs nothing unless setDebug(true); a null throwable logs the message at info level.
        if (debugEnabled)
        {
            if (null == e)
            {
                Log.i("ALDHttpRequest", message);
            } else
            {
                Log.e("ALDHttpRequest", message, e);
            }
        }
    }

    /**
     * 设置Http请求Header
     *
     * @param request 请求对象
     */
    private void applyHeaders(HttpUriRequest request)
    {
        if (null != this.headers)
        {
            for (String key : this.headers.keySet())
            {
                // setHeader replaces any header of the same name already on the request.
                request.setHeader(key, this.headers.get(key));
            }
        }
    }

    /**
     * 解析返回的Http Header
     *
     * @param response 返回数据对象
     * @param info     返回信息对象
     */
    private void parseResponseHeaders(HttpResponse response, ResponseInfo info)
    {
        // Chooses the decoding charset: the Content-Encoding value if present (so "gzip" lands
        // here), else the Content-Type charset parameter, else this.charset.
        HttpEntity entity = response.getEntity();
        info.contentLength = entity.getContentLength();
        String enc = null;
        Header h = entity.getContentEncoding();
        if (null != h)
        {
            enc = h.getValue().trim();
        } else
        {
            Header ct = entity.getContentType();
            String s = ct != null ? ct.getValue() : "";
            // Upper-casing lets "CHARSET" match in any case, e.g. "text/html; charset=gbk" splits
            // into " CHARSET=GBK" and yields "GBK".
            s = s.trim().toUpperCase(Locale.getDefault());
            String[] values = s.split(";");

            for (String value : values)
            {
                int index = value.indexOf("CHARSET");
                if (index != -1)
                {
                    String[] charsets = value.split("=");
                    // A piece containing "CHARSET" but no "=" leaves enc as it was; a later match
                    // overwrites an earlier one.
                    if (charsets.length > 1)
                    {
                        enc = charsets[1];
                    }
                }
            }
        }
        // A blank or missing result falls back to the instance charset.
        info.charset = (enc != null && !enc.trim().equals("")) ? enc : charset;
    }

    /**
     * 通知请求结果
     *
     * @param success
     */
    private void notifyFinished(boolean success)
    {
        // Listeners run before reset clears the body and headers; response data survives reset, so
        // they can still read it.
        if (listener != null)
        {
            if (success)
            {
                listener.requestFinished(this);
            } else
            {
                listener.requestFailed(this);
            }
        }
        reset();
    }

    public void setMeta(ResponseMeta meta)
    {
        this.meta = meta;
    }

    public void setRequestListener(RequestListener l)
    {
        this.listener = l;
    }

    public void setProgressListener(ProgressListener l)
    {
        this.progressListener = l;
    }

    public void readGzipStream(InputStream in) throws IOException
    {
        // The wrapper hands readResponse decompressed bytes.
        this.readResponse(new GZIPInputStream(in));
    }

    /**
     * 设置编码
     *
     * @param encode
     */
    public void setCharset(String encode)
    {
        // Null is ignored. A new charset only affects strings appended after this call.
        if (null != encode)
        {
            this.charset = encode;
            // The headers are overwritten as well as the field, because initHeaders used the old
            // charset.
            this.headers.put("Content-Type", "text/plain;charset=" + encode);
            this.headers.put("Content-Encoding", encode);
        }
    }

    /**
     * 解析返回
     *
     * @param response response
     * @param info     info
     */
    protected void handleResponse(HttpResponse response, ResponseInfo info) throws IOException
    {
        String streamType = "";
        // Custom header whose value "zip-stream" selects zip reading.
        Header h = response.getFirstHeader("X-stream-type");
        if (h != null)
        {
            streamType = h.getValue();
        }
        parseResponseHeaders(response, info);
        InputStream in = response.getEntity().getContent();
        if (progressListener != null)
        {
            // The first argument is always 0; contentLength is the entity's length, which is
            // negative when the server gave none.
            progressListener.onStart(0, info.contentLength);
        }
        // "gzip" arrives via Content-Encoding in parseResponseHeaders, so the text charset is
        // unknown and falls back to the instance charset; the match is case-sensitive.
        if (info.charset.equals("gzip"))
        {
            info.charset = charset;
            this.readGzipStream(in);
        } else if (streamType.equals("zip-stream"))
        {
            this.readZipStream(in);
        } else
        {
            this.readResponse(in);
        }
        if (progressListener != null)
        {
            // Reached only when reading did not throw.
            progressListener.onComplete(1);
        }
    }

    public void writePostBytes(byte[] b) throws IOException
    {
        // Even a null or empty array creates the body stream, so a POST then sends an empty body
        // instead of falling back to GET.
        setupPostBody();
        if (b != null && b.length != 0)
        {
            postStream.write(b);
        }
    }

    /**
     * Returns at once after the first successful preparation, which matters because executeRequest
     * calls it twice for POST.
     */
    public boolean buildPostBody()
    {
        if (bodyPrepared)
        {
            return true;
        }
        // File-backed body: the writer is closed first so all bytes reach the file, then the file
        // is read back into postBody in 8 KB chunks; a read failure returns false without marking
        // the body prepared.
        if (cacheFile != null)
        {
            if (postStream != null)
            {
                try
                {
                    postStream.close();
                } catch (IOException ignored)
                {
                }
                postStream = null;
            }
            InputStream input = null;
            try
            {
                input = new FileInputStream(cacheFile);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int numRead;
                byte[] buffer = new byte[8192];
                while ((numRead = input.read(buffer)) != -1)
                {
                    os.write(buffer, 0, numRead);
                }
                os.flush();
                postBody = os.toByteArray();
                postBodyLength = postBody.length;
                os.close();
            } catch (Exception e)
            {
                logError("buildPostBody", e);
                return false;
            } finally
            {
                if (input != null)
                {
                    try
                    {
                        input.close();
                    } catch (Exception ignored)
                    {
                    }
                }
            }
        } else if (postStream != null)
        {
            // Memory-backed body: the stream's bytes become postBody.
            if (!bodyFromFile)
            {
                postBody = ((ByteArrayOutputStream) postStream).toByteArray();
            }
            postBodyLength = postBody.length;
        } else
        {
            // No body was ever started, so there is nothing to prepare and bodyPrepared stays
            // false.
            return true;
        }
        // A non-empty body upgrades a null, GET, DELETE or HEAD method to POST, e.g. a GET with a
        // 10-byte body is sent as POST.
        if (postBodyLength > 0)
        {
            if (method == null || method.equals("GET") || method.equals("DELETE") || method.equals("HEAD"))
            {
                method = "POST";
            }
        }
        bodyPrepared = true;

        return true;
    }

    public void initHeaders()
    {
        // Replaces the whole map, dropping headers added with addHeader. It uses the current
        // charset, so a setCharset value survives reset.
        headers = new HashMap<String, String>();
        headers.put("Content-Type", "text/plain;charset=" + charset);
        headers.put("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2.8)");
        headers.put("Accept", "*/*");
        // Advertises gzip, which leads to handleResponse's gzip branch.
        headers.put("Accept-Encoding", "gzip");
        headers.put("Content-Encoding", charset);
    }

    /**
     * 解析zip数据
     *
     * @param in
     */
    public void readZipStream(InputStream in) throws IOException
    {
        ZipInputStream zis = new ZipInputStream(in);
        // Only the first entry's bytes are read; later entries are ignored.
        zis.getNextEntry();
        readResponse(zis);
    }

    public void appendPostString(String str) throws IOException
    {
        try
        {
            // Encodes with the current charset; any failure, including a null string or an unknown
            // charset, is logged and rethrown as IOException.
            writePostBytes(str.getBytes(charset));
        } catch (Exception e)
        {
            logError("appendPostString", e);
            throw new IOException(e);
        }
    }

    /**
     * 添加Http Header
     *
     * @param name  Header名称
     * @param val   Header值
     */
    public void addHeader(String name, String val)
    {
        // Overwrites a header of the same name, defaults included; the next reset discards it.
        headers.put(name, val);
    }

    /**
     * 解析返回内容
     *
     * @param stream
     */
    protected void readResponse(InputStream stream) throws IOException
    {
        // Writes the body to filePath when storage is available, else into responseBuffer, and
        // reports the running byte total after each read.
        IOException err = null;
        BufferedInputStream input = new BufferedInputStream(stream, 8192);
        byte[] buffer = new byte[8192];
        int numRead, total = 0;
        if (StorageUtils.isStorageAvailable())
        {
            FileOutputStream output = null;
            // filePath must already have been set by executeRequest.
            File file = new File(filePath);
            try
            {
                output = new FileOutputStream(file);
                while ((numRead = input.read(buffer)) != -1)
                {
                    output.write(buffer, 0, numRead);
                    total += numRead;
                    // Flushes when the total is an exact multiple of 81920 bytes, e.g. after ten
                    // full 8192-byte reads; the final flush covers the rest.
                    if (total % 81920 == 0)
                    {
                        output.flush();
                    }
                    if (progressListener != null)
                    {
                        progressListener.onProgress(total);
                    }
                }
                output.flush();
            } catch (IOException e)
            {
                // The error is kept so both streams close before it is rethrown, and saveToFile is
                // set only on success.
                err = e;
            } finally
            {
                if (null != output)
                {
                    try
                    {
                        output.close();
                    } catch (Exception e)
                    {
                    }
                }
                if (null != input)
                {
                    try
                    {
                        input.close();
                    } catch (Exception e)
                    {
                    }
                }
            }
            if (null == err)
            {
                saveToFile = true;
            } else
            {
                throw err;
            }
        } else
        {
            try
            {
                // A fresh buffer replaces any earlier response.
                responseBuffer = new ByteArrayOutputStream();
                while ((numRead = input.read(buffer)) != -1)
                {
                    responseBuffer.write(buffer, 0, numRead);
                    total += numRead;
                    if (progressListener != null)
                    {
                        progressListener.onProgress(total);
                    }
                }
                responseBuffer.flush();
            } catch (IOException e)
            {
                throw e;
            } finally
            {
                if (null != input)
                {
                    try
                    {
                        input.close();
                    } catch (Exception e)
                    {
                    }
                }
            }
        }
    }

    public void appendPostFile(String sourceFile) throws IOException
    {
        // A null or empty path does nothing and does not create the body stream.
        if (sourceFile == null || sourceFile.equals(""))
        {
            return;
        }
        setupPostBody();

        InputStream input = null;
        File src = new File(sourceFile);
        try
        {
            input = new BufferedInputStream(new FileInputStream(src), 8192);
            int numRead;
            byte[] buffer = new byte[8192];
            while ((numRead = input.read(buffer)) != -1)
            {
                // The file's bytes follow anything already appended; the file's stream is closed,
                // but the body stream stays open for more writes.
                postStream.write(buffer, 0, numRead);
            }
            postStream.flush();
        } catch (IOException e)
        {
            // Bytes already copied stay in the body when this rethrows.
            throw e;
        } finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                } catch (Exception ignored)
                {
                }
            }
        }
    }

    public boolean isCanceled()
    {
        return false;
    }

    protected void setupPostBody()
    {
        if (postStream == null)
        {
            // Runs only on the first write. The file goes under cacheDir, named by the current
            // time in milliseconds plus ".data".
            if (bodyToFile && StorageUtils.isStorageAvailable())
            {
                // cacheFile briefly names the directory so it can be created, then names the data
                // file.
                cacheFile = new File(cacheDir);
                if (!cacheFile.exists())
                {
                    cacheFile.mkdirs();
                }
                String path = cacheDir + File.separator + System.currentTimeMillis() + ".data";
                cacheFile = new File(path);
                try
                {
                    postStream = new FileOutputStream(cacheFile);
                } catch (FileNotFoundException e)
                {
                    logError("setupPostBody", e);
                    // When the file cannot be opened, the body falls back to memory and cacheFile
                    // is cleared, so buildPostBody and reset do not treat it as a file body.
                    cacheFile = null;
                    postStream = new ByteArrayOutputStream();
                }
            } else
            {
                postStream = new ByteArrayOutputStream();
            }
        }
    }

    protected boolean executeRequest()
    {
        // Checking and claiming idle under the monitor stops two threads from running the same
        // object at once; a busy object returns false and its state is left untouched.
        synchronized (this)
        {
            if (!idle)
            {
                return false;
            } else
            {
                idle = false;
            }
        }
        succeeded = false;
        boolean result = false;
        responseInfo = new ResponseInfo();
        responseBuffer = null;
        // A new client per call, carrying this object's timeouts; it is shut down on both exits
        // after execute.
        final DefaultHttpClient client = new DefaultHttpClient(params);

        // Must run before the verb is chosen, since a non-empty body can change method to POST.
        buildPostBody();
        if (method.equals("GET"))
        {
            // Only GET requests get the retry handler.
            client.setHttpRequestRetryHandler(createRetryHandler());
            request = new HttpGet(url);
            // The response file name is a digest of the URL, so repeated GETs of one URL reuse the
            // same path.
            filePath = CryptoUtils.digest(url);
        } else if (method.equals("POST"))
        {
            buildPostBody();
            // A POST with no body at all is sent as GET.
            if (null == postBody)
            {
                method = "GET";
                client.setHttpRequestRetryHandler(createRetryHandler());
                request = new HttpGet(url);
                filePath = CryptoUtils.digest(url);
            } else
            {
                HttpPost post = new HttpPost(url);
                post.setEntity(new ByteArrayEntity(postBody));
                request = post;
                try
                {
                    // The file name digests the URL bytes followed by the body, so different
                    // bodies to one URL get different files; if that fails, the URL alone is used.
                    byte[] p1 = url.getBytes(charset);
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    os.write(p1);
                    os.flush();
                    os.write(postBody);
                    os.flush();
                    filePath = CryptoUtils.digest(os.toByteArray());
                } catch (Exception e)
                {
                    filePath = CryptoUtils.digest(url);
                }
            }
        } else if (method.equals("DELETE"))
        {
            request = new HttpDelete(url);
            filePath = CryptoUtils.digest(url);
        }

        File cacheDirFile = new File(cacheDir);
        if (!cacheDirFile.exists())
        {
            cacheDirFile.mkdirs();
        }
        filePath = cacheDir + File.separator + filePath;
        // Headers are applied at send time, so addHeader calls made before execution take effect.
        applyHeaders(request);

        HttpResponse response;
        try
        {
            response = client.execute(request);
        } catch (Exception e)
        {
            logError("excuteRequest", e);
            // -400 marks a transport failure, set apart from real HTTP codes.
            responseInfo.statusCode = -400;
            client.getConnectionManager().shutdown();
            return false;
        }

        StatusLine status = response.getStatusLine();
        int statusCode = status.getStatusCode();
        responseInfo.statusCode = statusCode;
        // Only 200 counts as success; any other code leaves result false with that code in
        // responseInfo and the body unread.
        if (statusCode == 200)
        {
            try
            {
                handleResponse(response, responseInfo);
                result = true;
                succeeded = true;
            } catch (Exception e)
            {
                logError("excuteRequest", e);
                // A failure while reading replaces the 200 with -400.
                responseInfo.statusCode = -400;
                result = false;
            }
        }
        client.getConnectionManager().shutdown();
        return result;
    }

    public String executeToString()
    {
        String result = null;
        // Returns null when busy; executeRequest repeats the check under the lock. Reset runs
        // after the string is read, whether or not the request succeeded.
        synchronized (this)
        {
            if (!idle)
            {
                return null;
            }
        }
        if (executeRequest())
        {
            result = getResponseString();
        }
        reset();
        return result;
    }

    public void executeAsync()
    {
        // requestStarted fires in onPreExecute, the request runs in doInBackground, and
        // onPostExecute reports the outcome through notifyFinished, which resets.
        @SuppressWarnings({"rawtypes"})
        AsyncTask task = new AsyncTask()
        {
            protected Boolean requestInBackground(Object... params)
            {
                return executeRequest();
            }

            @Override
            protected Object doInBackground(Object[] params)
            {
                return requestInBackground(params);
            }

            @Override
            protected void onPostExecute(Object result)
            {
                // False also when the object was already busy, which is reported as a failure.
                onRequestDone((Boolean) result);
            }

            protected void onRequestDone(Boolean result)
            {
                notifyFinished(result);
            }

            @Override
            protected void onPreExecute()
            {
                if (listener != null)
                {
                    listener.requestStarted(AldHttpRequest.this);
                }
            }
        };
        AldHttpRequest.executeTask(task, null);
    }

    /**
     * Response fields (responseInfo, responseBuffer, succeeded, filePath) are not cleared, so
     * results stay readable after reset.
     */
    public void reset()
    {
        // Deletes only the body cache file; getResponseBytes handles the response file.
        if (cacheFile != null)
        {
            cacheFile.delete();
            cacheFile = null;
        }
        initHeaders();
        if (postStream != null)
        {
            try
            {
                postStream.close();
            } catch (IOException ignored)
            {

            }
            postStream = null;
        }
        bodyPrepared = false;
        postBody = null;
        postBodyLength = 0;
        // bodyToFile must be set again before the next body is written.
        bodyToFile = false;
        bodyFromFile = false;
        // The reference is cleared at once, and abort runs on a new thread instead of the
        // caller's.
        if (request != null)
        {
            final HttpUriRequest pending = request;
            request = null;
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    pending.abort();

                }
            }).start();
        }
        synchronized (this)
        {
            // Setting idle last, under the monitor, means a new executeRequest can claim the
            // object only after the fields above are cleared.
            idle = true;
        }
    }

    public boolean isIdle()
    {
        return idle;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * 获取请求附加信息
     *
     * @return ResponseMeta 请求附加信息
     */
    public ResponseMeta getMeta()
    {
        return meta;
    }

    public ResponseInfo getResponseInfo()
    {
        return responseInfo;
    }

    public String getResponseFilePath()
    {
        // Null unless the response was written to storage.
        return !saveToFile ? null : this.filePath;
    }

    public String getResponseString()
    {
        // Decodes with the charset chosen in parseResponseHeaders; no bytes or an unsupported
        // charset name gives null.
        byte[] result = getResponseBytes();
        String data = null;
        try
        {
            if (result != null)
            {
                data = new String(result, responseInfo.charset);
            }
        } catch (Exception e)
        {
            logError("responseString", e);
        }
        return data;
    }

    public byte[] getResponseBytes()
    {
        // Null unless the last execution read a 200 response without error.
        if (!succeeded)
        {
            return null;
        }

        byte[] result = null;
        // A file-backed response is loaded into responseBuffer once; later calls reuse the buffer.
        if (saveToFile && responseBuffer == null)
        {
            responseBuffer = new ByteArrayOutputStream();
            FileInputStream fi = null;
            BufferedInputStream input = null;
            try
            {
                fi = new FileInputStream(new File(filePath));
                input = new BufferedInputStream(fi, 8192);
                byte[] buffer = new byte[8192];
                int numRead;
                while ((numRead = input.read(buffer)) != -1)
                {
                    responseBuffer.write(buffer, 0, numRead);
                }
                responseBuffer.flush();
            } catch (Exception e)
            {
                logError("responseData", e);
            } finally
            {
                if (fi != null)
                {
                    try
                    {
                        fi.close();
                    } catch (Exception ignored)
                    {

                    }
                }
                if (input != null)
                {
                    try
                    {
                        input.close();
                    } catch (Exception ignored)
                    {

                    }
                }
            }
        }
        // Unless keepResponseFile is set, the file is deleted after the first read, so
        // getResponseFilePath may then name a missing file.
        if (!keepResponseFile && filePath != null)
        {
            File file = new File(filePath);
            if (file.exists())
            {
                file.delete();
            }
        }
        if (responseBuffer != null)
        {
            // Each call returns a new copy of the buffered bytes.
            result = responseBuffer.toByteArray();
        }

        return result;
    }

    private HttpRequestRetryHandler createRetryHandler()
    {
        return new HttpRequestRetryHandler()
        {
            @Override
            public boolean retryRequest(IOException exception, int executionCount, HttpContext context)
            {
                // executionCount counts attempts, so stopping at 3 allows at most two retries
                // after the first try.
                if (executionCount >= 3)
                {
                    // 如果超过最大重试次数, 那么就不要继续了
                    return false;
                }
                if (exception instanceof NoHttpResponseException)
                {
                    // 如果服务器丢掉了连接, 那么就重试
                    return true;
                }
                if (exception instanceof SSLHandshakeException)
                {
                    // 不要重试SSL握手异常
                    return false;
                }
                HttpRequest request = (HttpRequest) context.getAttribute("http.request");
                // A request without an entity, such as the GET this handler is attached to, is
                // treated as idempotent.
                boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                if (idempotent)
                {
                    // 如果请求被认为是幂等的, 那么就重试
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public void run()
    {
        // Only schedules the AsyncTask and returns, so the request finishes after run returns even
        // inside a Thread or Executor.
        this.executeAsync();
    }

    /**
     * 请求附加信息。
     * code: 响应代码
     * message：信息
     * extras: 集合附加参数
     */
    @SuppressWarnings({"unused"})
    public static class ResponseMeta
    {
        // code and message are set only by the constructor; extras stays null until setExtras.
        private int code;
        private String message;
        private HashMap<String, Object> extras;

        public ResponseMeta(int code, String message)
        {
            this.code = code;
            this.message = message;
        }

        public HashMap<String, Object> getExtras()
        {
            return extras;
        }

        public void setExtras(HashMap<String, Object> extras)
        {
            this.extras = extras;
        }

        public int getCode()
        {
            return code;
        }

        public String getMessage()
        {
            return message;
        }

    }

}
