/*
 * Fetches data from URLs after rewriting them with ServerSetting. download returns a page's text,
 * and downFile saves a response body under external storage through FileUtils, reporting the
 * outcome as an integer code.
 */
package com.brivivan.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;

	/**
	 * 根据URL读取文本内容，返回拼接后的所有行
	 * @param urlStr
	 * @return 
	 */
	public String download(String urlStr)
	{
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try
		{
			//创建一个URL对象
			url = new URL(ServerSetting.rewrite(urlStr));
			//创建一个Http连接
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			//使用IO流读取数据
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while( (line = buffer.readLine()) != null)
			{
				// Lines are joined without separators. On any failure, the text read so far,
				// possibly empty, is returned.
				sb.append(line);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			try
			{
				if (buffer != null)
					buffer.close();
			}catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();	
	}
	
	/**
	 * 下载文件：已存在返回1，成功返回0，失败返回-1
	 * */
	public int downFile(String url, String path, String fileName)
	{
		InputStream inputStream = null;
		try {			
			FileUtils fUtils = new FileUtils();
			
			// An existing file short-circuits to 1 without any network request.
			if(fUtils.isFileExist(path + fileName))
			{
				return 1;
			}
			else
			{
				inputStream = getInputStreamFromURL(url);
				File resultFile = fUtils.write2SDFromInput(path, fileName, inputStream);
				inputStream.close();
				// A null file means the copy failed or was stopped, and the partial file was
				// deleted.
				if(resultFile == null)
				{
					return -1;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	//根据URL得到输入流
	public InputStream getInputStreamFromURL(String urlStr)
	{
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try
		{
			url = new URL(ServerSetting.rewrite(urlStr));
			urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
			
		}catch(MalformedURLException e)
		{
			e.printStackTrace();
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		
		// Null when the URL is malformed or the connection fails; downFile then ends in -1.
		return inputStream;
	}
}
