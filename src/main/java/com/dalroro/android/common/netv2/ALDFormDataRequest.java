/*
 * A form POST request that collects plain parameters and file-like media parts, then turns them
 * into a URL-encoded or multipart body when buildPostBody runs. Parameters are kept in params2 and
 * media in mediaParams, each map created on its first add; files are kept by path and read only
 * when the body is built. The default format is URL-encoded, but buildUrlEncodedBody switches to
 * multipart once any media exists, so callers only add values and the format follows from them.
 * buildPostBody returns early when bodyPrepared is already set, and otherwise writes the body
 * before handing off to the base class.
 */
package com.dalroro.android.common.netv2;

import com.dalroro.android.common.entity.MediaBean;
import com.dalroro.android.common.utils.CryptoUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class ALDFormDataRequest extends AldHttpRequest {
	private HashMap<String, MediaBean> mediaParams;  //需添加的文件
	private ALDPostFormatEnum postFormat;  //提交的类型
	private HashMap<String, String> params2;  //添加的参数
	/**
	 * 数据提交类型
	 */
	public enum ALDPostFormatEnum{
		/**
		 * Each format pairs an id with its MIME prefix, and toString returns that prefix, e.g.
		 * "multipart/form-data;".
		 */
		ALDMultipartFormDataPostFormat(1,"multipart/form-data;"),
		ALDURLEncodedPostFormat(2,"application/x-www-form-urlencoded;");
		private int id; 
		private String format;
		
		ALDPostFormatEnum(int id,String format){
			this.id = id;
			this.format = format;
		}

		public String getFormat() {
			return format;
		}

		public int getId() {
			return id;
		}

		@Override
		public String toString() {
			return this.format;
		}
		
		
	}
	/**
	 * Starts as a URL-encoded POST with the UTF-8 charset; the format turns multipart only when
	 * media has been added by the time the body is built.
	 */
	public ALDFormDataRequest(String urlString){
		super(urlString);
		method = "POST";
		//默认的数据格式为 ALDURLEncodedPostFormat
		postFormat = ALDPostFormatEnum.ALDURLEncodedPostFormat;
		setCharset("UTF-8");
		
	}
	/**
	 * 构建multipart/form-data表单提交的方式
	 * @throws IOException
	 */
	private void buildMultipartBody() throws IOException{
		
		
		// A fixed prefix plus a digest of the current time in milliseconds; the Content-Type
		// header and every separator use this one value, so they have to be built from the same
		// variable.
		String BOUNDARY = "0xKhTmLbOuNdArY-"+CryptoUtils.digest(System.currentTimeMillis()+"");  //分隔符作为边界
		
		String contentType =  "multipart/form-data; charset="+charset+"; boundary=" + BOUNDARY;
		addHeader("Content-Type", contentType);
		appendPostString("--" + BOUNDARY + "\r\n");
		String endData = "\r\n--" + BOUNDARY + "\r\n";  //分隔符
		
		
		if(params2 != null){
			
			Iterator<String> iter = params2.keySet().iterator();
			int paramSize = params2.size();
			int mediaSize = mediaParams == null ? 0 : mediaParams.size();
			int sortIndex = 0;
			while (iter.hasNext()) {
				sortIndex ++;
				String key = iter.next();
				
			    appendPostString("Content-Disposition: form-data; name=\""+key+"\"\r\n\r\n" + params2.get(key));
			    
			    // A separator follows each plain parameter except the last one when no media comes
			    // after it. For example, two parameters and no media give an opening boundary, a
			    // part, a separator, a part and then the closing boundary. Parts follow HashMap
			    // iteration order, not insertion order.
			    if(sortIndex != paramSize || mediaSize > 0){
			    	appendPostString(endData);
			    }
			   
			}
		}
		if(mediaParams != null){
			Iterator<String> iter = mediaParams.keySet().iterator();
			int mediaSize = mediaParams.size();
			int i=0;
			while ( iter.hasNext() ) { 
				String key = iter.next();
				MediaBean bean = mediaParams.get(key);
				String contentType2 = bean.contentType;
				String type = bean.type;
				String fileName = bean.fileName;
				
				// A name is made up from the key only when a type is given and the name is empty,
				// e.g. key "avatar" with type "image" becomes "avatar.jpg" and gets image/jpeg
				// below. addFile and addBytes set no type, so their names are kept as they are.
				if(type != null && (fileName == null || fileName.equals(""))){
					if(type.equals("image")){
						fileName = key+".jpg";
					}else if(type.equals("audio")){
						fileName = key+".pcm";
					}else if(type.equals("video")){
						fileName = key+".mp4";
					}else{
						fileName = key+".file";
					}
				}
				
				if(contentType2 == null){
					if(type != null && type.equals("image")){
						contentType2 =  "image/jpeg" ;
					}else{
						contentType2 =  "application/octet-stream" ;
					}
				}
				appendPostString("Content-Disposition: form-data; name=\""+key+"\"; filename=\""+fileName+"\"\r\n");
				appendPostString("Content-Type: "+contentType2+"\r\n\r\n"); 
				
				// In-memory bytes take precedence over the path; a file is read only at this
				// point, so it has to exist when the body is built.
				if(bean.fileData == null){
					appendPostFile(bean.filePath);
				}else{
					writePostBytes(bean.fileData);
				}
				i++;
				if (i != mediaSize) {
					// 不是最后一个录入参数
					appendPostString(endData);
				}
				
			} 
		}
		
		appendPostString("\r\n--" + BOUNDARY + "--\r\n");
	}
	/**
	 * 构建“application/x-www-form-urlencoded”表单提交的方式
	 * @throws IOException
	 */
	private void buildUrlEncodedBody() throws IOException{
		
		// The body is written when at least one plain parameter or media exists. Any media
		// switches the request to multipart.
		if((params2 != null && params2.size()>=1) || (mediaParams != null && mediaParams.size()>0)){
			
			if(mediaParams != null && mediaParams.size()>0){
				postFormat = ALDPostFormatEnum.ALDMultipartFormDataPostFormat;

				buildMultipartBody();
				
				
			}else{
				
				addHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				// Reached only with at least one parameter and no media; encodeParams turns
				// params2 into the form text.
				appendPostString(encodeParams(params2));
			}
			
		}
	}
	/**
	 * 添加基本的数据参数
	 * @param key 参数名称
	 * @param value 参数值
	 */
	public void addParam(String key,String value){
		// A null key is ignored and a null value is sent as an empty string; reusing a key
		// replaces the earlier value.
		if(key != null){
			if(value == null){
				value = "";
			}
			if(params2 == null){
				params2 = new HashMap<String, String>();
			}
			params2.put(key, value);
		}
	}
	/**
	 * 构建post body
	 */
	@Override
	public boolean buildPostBody(){
		// Returns early once the body is prepared, so the parts are not appended a second time.
		if(bodyPrepared){
			return true;
		}
		
		boolean ret = true;
		// Any media sets bodyToFile before the body is written. Any exception while building makes
		// the method return false without calling the base class.
		if (params2 != null || mediaParams != null) {
			if(mediaParams != null && mediaParams.size()>0)
				bodyToFile = true;
			try {
				if(postFormat == ALDPostFormatEnum.ALDURLEncodedPostFormat){
					//按照urlencoded格式
					buildUrlEncodedBody();
				}else{
					//按照multipart formdata格式
					buildMultipartBody();
				}
				
			} catch (Exception e) {
				logError("buildPostBody", e);
				
				return false;
			}
			ret = super.buildPostBody();
		}else{
			ret = super.buildPostBody();
		}
		
		return ret;
	}
	/**
	 * 添加媒体文件的相关数据
	 * @param key
	 * @param bean
	 */
	public boolean addMedia(String key, MediaBean bean){
		boolean isOk = false;
		if(key != null && bean != null){
			
			if (null == mediaParams){
				mediaParams = new HashMap<String, MediaBean>();
			}
			mediaParams.put(key, bean);
			isOk = true;
		}
		return isOk;
	}
	/**
	 * 添加文件
	 * @param key 文件的标识
	 * @param file 文件
	 */
	public boolean addFile(String key, File file) {
		return addFile(key, file, null, null);
	}
	/**
	 * 添加文件
	 * @param key 标识
	 * @param file 文件
	 * @param fileName 文件名
	 * @param contentType
	 */
	public boolean addFile(String key, File file, String fileName, String contentType) {
		boolean isOk = false;
		if(file != null){
			boolean isExists = file.exists();
			boolean isDirectory = file.isDirectory();
			// Missing files and directories are refused with false. Only the path is stored here;
			// the content is read when the body is built.
			if(isExists && !isDirectory){
				if (fileName == null) {
					fileName = file.getName();
				}
				if (contentType == null) {
					contentType = "application/octet-stream";
				}
				MediaBean bean = new MediaBean();
				bean.contentType =  contentType;
				bean.filePath = file.getPath();
				bean.fileName = fileName;
				isOk = addMedia(key, bean);
			}
			
		}
		
		return isOk;
	}
	/**
	 * 添加二进制文件
	 * @param key
	 * @param data
	 */
	public boolean addBytes(String key, byte[] data) {
		return addBytes(key, data, null, null);
	}
	/**
	 * 添加二进制
	 * @param key
	 * @param data
	 * @param fileName 文件名
	 * @param contentType 类型
	 */
	public boolean addBytes(String key, byte[] data, String fileName, String contentType) {
		boolean isOk = false;
		// Null or empty arrays are refused with false; bytes given without a name get the name
		// "file" and the application/octet-stream content type.
		if (data != null && data.length >= 1) {
			if (contentType == null) {
				contentType =  "application/octet-stream";
			}
			if (fileName == null) {
				fileName = "file";
			}
			
			MediaBean bean = new MediaBean();
			bean.contentType = contentType;
			bean.fileData = data;
			bean.fileName = fileName;
			isOk = addMedia(key, bean);
		}
		
		return isOk;
	}
}
