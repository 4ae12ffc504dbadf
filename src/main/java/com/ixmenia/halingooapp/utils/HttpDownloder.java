package com.ixmenia.halingooapp.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloder {
	
	private Handler mHandler;//更新进度信息
	private Context mContext;
	private String musicUrl;
	
	/**
	 * Reads musicUrl, mHandler and mContext at run time, so downMusic sets them before starting the
	 * thread. Sends what=2 per chunk with arg1 = total size and arg2 = percent, then -1 when the
	 * stream ends, or -2 when the download fails, leaving no partial file.
	 */
	private Runnable mDownMusicRunnable = new Runnable() {
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				HttpURLConnection conn = gerURLConn(musicUrl);
				Log.e("启动页", "gerURLConn4" + conn.getURL());
				is = conn.getInputStream();
				int length = conn.getContentLength(); //取得文件大小
				Log.e("启动页", "length:" + length);
				
				File file = new File(getMusicPath());
				fos = new FileOutputStream(file);	            
				byte[] buf = new byte[1024];
				int ch = -1;
				int count = 0;//已下载数量
				int progress = 0;//进度
				while (true) {
					ch = is.read(buf);
					count += ch;
					Log.e("启动页", "count:" + count);
					if (ch <= 0) {
						//下载成功
						mHandler.sendEmptyMessage(-1);
						break;
					}
					// Percentage of bytes so far, e.g. 512000 of 1024000 gives 50.
					if (length > 0) progress = (int) (((float) count / length) * 100);
					Log.e("启动页", "progress:" + progress);
					Message msg=new Message();
					msg.arg1=length;//文件大小
					msg.arg2=progress;//每次下载的进度
					msg.what=2;//消息标识
					mHandler.sendMessage(msg);
					fos.write(buf, 0, ch);//写入文件
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (fos != null) deleteSingleFile(getMusicPath());
				mHandler.sendEmptyMessage(-2);
			}finally{
				try {
					if(is!=null){
						is.close();
					}
				} catch (Exception e2) {
				}
				try {
					if(fos!=null){
						fos.close();
					}
				} catch (Exception e2) {
				}
			}
		}
	};
	
	/**
	 * 开启线程下载文件
	 * @param musicUrl 下载地址
	 * @param handler 接收下载进度的Handler
	 */
	public void downMusic(Context context, String musicUrl, Handler handler){
		this.musicUrl = musicUrl;
		this.mHandler = handler;
		this.mContext = context;
		 // Each call starts a new thread that uses this object's shared fields.
		 new Thread(mDownMusicRunnable).start();
	}
	
	/**
	 * 获取保存文件的路径
	 */
	public String getMusicPath(){
		File fileSave = null;

		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			fileSave = mContext.getExternalFilesDir(null);
		} else {
			fileSave = mContext.getFilesDir();
		}

		if (!(fileSave).exists()) {
			fileSave.mkdirs();
		}
		
		// Always the same file name, so each download replaces the last one.
		return fileSave.getAbsolutePath() + "/music" + ".mp3";
	}
	/**
	 * 获取下载连接，遇到301/302重定向时递归跟随
	 */
	private HttpURLConnection gerURLConn(String url) throws Exception{
		URL httpUrl= new URL(url);
		HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
		// Any 301 or 302 opens a new connection to the Location header. Any other status is
		// returned unchanged.
		if (conn.getResponseCode() == 302 || conn.getResponseCode() == 301) {
			return gerURLConn(conn.getHeaderField("location"));
		} else {
			return conn;
		}
	}
	
	/** 删除单个文件
	 * @param filePath 要删除的文件的文件名
	 */
	public void deleteSingleFile(String filePath) {
		File file = new File(filePath);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.isFile() && file.exists()) {
			file.delete();
		}
	}
}
