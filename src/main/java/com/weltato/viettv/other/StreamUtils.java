/*
 * Parses an M3U-style playlist fetched over HTTP into StreamContent entries, and turns a single
 * channel link into a playable .m3u8 address. getAllStreamContent reads the response line by line
 * and pairs each #EXTINF:-1 line's logo, group and name with the URL lines that follow it.
 * getM3uLink picks a resolver from substrings of the link. Most resolvers request a page, stop at
 * the first line mentioning .m3u8 and cut the address out of that line; getM3uLinkTivihot may
 * instead hand an intermediate address to getDirectLinkM3u8. None of the methods lets an exception
 * escape, and failures show up as null.
 */
package com.weltato.viettv.other;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class StreamUtils
{

	/**
	 * Returns null for a non-200 response, for a line containing an HTML doctype, or when no
	 * entries were parsed. If an exception interrupts reading, the entries built so far are
	 * returned instead of null.
	 */
	public static ArrayList<StreamContent> getAllStreamContent(String contentUrl) {
		ArrayList<StreamContent> alContent = new ArrayList<StreamContent>();
		try {
			URL url = new URL(contentUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "UTF-8"));
				String line = br.readLine();
				MyUtils.LOG("=========== line " + line);
				while (line != null) {
					StreamContent content = new StreamContent();
					// an HTML page instead of a playlist
					if(line.toLowerCase().indexOf("<!doctype html")>=0){
							br.close();
							conn.disconnect();
							return null;
						}
					// Example: for `#EXTINF:-1 tvg-logo="a.png" group-title="News",Channel 1` the
					// icon is a.png and the group is News. The name is the text after the last
					// comma, "Channel 1", and both attributes default to an empty string when
					// absent.
					if (line.contains("#EXTINF:-1")) {
						String icon = "";
						if (line.contains("tvg-logo=\"")) {
							// 10 is the length of `tvg-logo="`, so index lands on the first
							// character of the value, and the value ends at the next double quote.
							int index = line.indexOf("tvg-logo=\"") + 10;
							int indexNext = line.indexOf("\"", index);
							icon = line.substring(index, indexNext);
						}
						String groupName = "";
						if (line.contains("group-title=\"")) {
							// 13 is the length of `group-title="`, so the same quote-delimited
							// slicing applies as for the logo.
							int index = line.indexOf("group-title=\"") + 13;
							int indexNext = line.indexOf("\"", index);
							groupName = (line.substring(index, indexNext));
						}
						String name = (line.substring(line.lastIndexOf(",") + 1,
								line.length()));

						content.setIcon(icon);
						content.setGroupName(groupName);
						content.setName(name);
						// Any lines between the #EXTINF line and the first line containing "http",
						// such as other tags or blanks, are skipped and lost.
						line = br.readLine();
						while (line != null) {
							if (line.contains("http")) {
								break;
							}
							line = br.readLine();
						}

						ArrayList<String> alStreamUrl = new ArrayList<String>();

						// Collect consecutive URL lines until a line without "http", the next
						// #EXTINF entry or the end of the file. The line that stops this loop is
						// not consumed here; the outer loop handles it next.
						while (line != null && line.contains("http")
								&& !line.contains("#EXTINF:-1")) {
							alStreamUrl.add(line.trim());
							line = br.readLine();
						}
						content.setStreamUrl(alStreamUrl);
						alContent.add(content);
						continue;
					}
					line = br.readLine();
					MyUtils.LOG(" =========== line " + line);
				}
				br.close();
				conn.disconnect();
				// An entry is added even when its URL list is empty, so the list is empty here
				// only if no #EXTINF:-1 line appeared.
				if (alContent.size() == 0)
					return null;
				return alContent;
			} else {
				conn.disconnect();
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (alContent.size() == 0)
				return null;
			return alContent;
		}
	}


	/**
	 * The checks run in order, so a link matching several substrings goes to the first matching
	 * resolver. Two different substrings both route to getM3uLinkClipTV. A link matching none is
	 * returned exactly as given, without trimming.
	 */
	public static String getM3uLink(String line){
			if(line==null||line.trim()==null)return null;
		if(line.contains("http://cdn.xemtivisohd.com/nguon/vieon.php")){
			return getM3uLinkVieon(line);
		}
		if(line.contains("vtvgo.vn")){
			return getM3uLinkVtv(line);
		}
		if(line.contains("http://next.xemtiviso.net/next.php")||line.contains("www.xemtivionline.net")){
			MyUtils.LOG(" =========== getDirectLinkM3u8 ");
			return getDirectLinkM3u8(line);
		}
			if(line.contains("https://ok.ru/videoembed")){
				return getM3uLinkClipTV(line);
			}
			if(line.contains("data.xemtivihot.com")){
				MyUtils.LOG("=========== getM3uLinkTivihot  ");
				return getM3uLinkTivihot(line);
			}

			if(line.contains("cliptv.vn")){
				return getM3uLinkClipTV(line);
			}
			if(line.contains("phuthotv.vn")){
				return getM3uLinkPhuThoTv(line);
			}
	
		return line;
	}
	
	/**
	 * Appends the trimmed link as is, as the url query value of a fixed relay address. It returns
	 * null for a non-200 response, because m3uLink keeps its initial null, and for any exception.
	 */
	public static String getM3uLinkVtv(String link){
		link=link.trim();
		link="http://m1.xemtivitop.info/vtvgo.php?url="+link;
		String m3uLink=null;

		try{
			
			URL url =new URL(link);
			HttpURLConnection conn=(HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line=br.readLine();
				while (line!=null) {
					
					if(line.contains(".m3u8")){
						break;
					}
					line=br.readLine();
				}
				line=line.substring(line.indexOf("link = '")+8,line.indexOf(".m3u8")+5);
			m3uLink=line;
				br.close();
			}
			try {
				conn.disconnect();
			} catch (Exception e) {
				
			}
		}catch(Exception e){
			return null;
		}
		return m3uLink;
	}
	
	/**
	 * Uses the same first-.m3u8-line scan, but sends a desktop browser User-Agent.
	 */
	public static String getM3uLinkClipTV(String link){
		link=link.trim();

		String m3uLink=null;

		try{
			
			URL url =new URL(link);
			HttpURLConnection conn=(HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) \\AppleWebKit/537.36 (KHTML, like Gecko) \\Chrome/58.0.3029.110 Safari/537.36");
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line=br.readLine();
				while (line!=null) {
					MyUtils.LOG("=========== linea "+line);
					if(line.contains(".m3u8")){
						break;
					}
					line=br.readLine();
				}
				MyUtils.LOG("=========== linea "+line);
				// 8 is the length of `"src": "`, so the result runs from just after that marker
				// through the end of the first ".m3u8".
				line=line.substring(line.indexOf("\"src\": \"")+8,line.indexOf(".m3u8")+5);
				m3uLink=line;
				br.close();
			}
			try {
				conn.disconnect();
			} catch (Exception e) {

			}
		}catch(Exception e){
			return null;
		}
		return m3uLink;
	}

	
	/**
	 * Scanning stops at the first line containing .m3u8 or "&token=". Such a line either yields an
	 * https address directly, or names one of two intermediate pages, chosen by whether the input
	 * link contains "vtc". That page is then fetched through getDirectLinkM3u8. Every other
	 * outcome gives null.
	 */
	public static String getM3uLinkTivihot(String link){
		link=link.trim();
		URL url;
		try {
			url = new URL(link);
		
		HttpURLConnection conn=(HttpURLConnection) url.openConnection();
		conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) \\AppleWebKit/537.36 (KHTML, like Gecko) \\Chrome/58.0.3029.110 Safari/537.36");
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
			String m3uLink=null;
			BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line=br.readLine();
			while (line!=null) {
					MyUtils.LOG("=========== linea "+line);
				if( (line.contains(".m3u8")||line.contains("&token="))){
					break;
				}
				line=br.readLine();
			}
			MyUtils.LOG("=========== linea "+line);
			if(line!=null&&line.contains(".m3u8")){
				
				MyUtils.LOG("=========== getM3uLinkTivihot had m3u8 "+line);
				String tmp=line.substring(line.indexOf("https://"),line.length());
			
				tmp=tmp.substring(tmp.indexOf("https://"),tmp.indexOf(".m3u8")+5);
			
				MyUtils.LOG("=========== tmp "+tmp);
				m3uLink=tmp;
				br.close();
			}
			else if(line!=null&&line.contains("http://data.xemtivihot.com/nguon/1.php")&&(!link.contains("vtc"))){
			
			MyUtils.LOG("=========== getM3uLinkTivihot had keyStart_1 "+line);
			String tmp=line.substring(line.indexOf("http://data.xemtivihot.com/nguon/1.php"),line.length());
			MyUtils.LOG("=========== getM3uLinkTivihot had keyStart_1 "+tmp);
			int indexS=tmp.indexOf("http://data.xemtivihot.com/nguon/1.php");
			// A single-quoted value ends at `',`, with `",` as the fallback for double quotes.
			// Because tmp already starts at the address, indexS is 0. For example, `'ADDR?id=5',
			// x` gives ADDR?id=5.
			int indexE=tmp.indexOf("',");
			if(indexE==-1){
				indexE=tmp.indexOf("\",");
			}
			MyUtils.LOG("=========== getM3uLinkTivihot had keyStart_1 "+indexS);
			MyUtils.LOG("=========== getM3uLinkTivihot had keyStart_1 "+indexE);
			String tmp_1= tmp.substring(indexS,indexE);
			MyUtils.LOG("=========== getM3uLinkTivihot had keyStart_1 "+tmp_1);
			br.close();
			m3uLink=getDirectLinkM3u8(tmp_1);
		}
			else if(line!=null&&line.contains("http://data.xemtivihot.com/1v.php")&&(link.contains("vtc"))){
			
			MyUtils.LOG("=========== getM3uLinkTivihot had keyStart_1 "+line);
			String tmp=line.substring(line.indexOf("http://data.xemtivihot.com/1v.php"),line.length());
			MyUtils.LOG("=========== getM3uLinkTivihot had keyStart_1 "+tmp);
			int indexS=tmp.indexOf("http://data.xemtivihot.com/1v.php");
			int indexE=tmp.indexOf("',");
			if(indexE==-1){
				indexE=tmp.indexOf("\",");
			}
			MyUtils.LOG("=========== getM3uLinkTivihot had keyStart_1 "+indexS);
			MyUtils.LOG("=========== getM3uLinkTivihot had keyStart_1 "+indexE);
			String tmp_1= tmp.substring(indexS,indexE);
			MyUtils.LOG("=========== getM3uLinkTivihot had keyStart_1 "+tmp_1);
			br.close();
			m3uLink=getDirectLinkM3u8(tmp_1);
		}
			else br.close();
			try {
				conn.disconnect();
			} catch (Exception e) {

			}
		return m3uLink;
		}
		conn.disconnect();
		} catch (Exception e) {
			
		}
		return null;
	}


	/**
	 * The address starts at a fixed https host prefix on the first .m3u8 line and ends at the
	 * first double quote after that prefix. The result is null for a non-200 response or any
	 * exception.
	 */
	public static String getM3uLinkPhuThoTv(String link){
		link=link.trim();

		String m3uLink=null;

		try{

			URL url =new URL(link);
			HttpURLConnection conn=(HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) \\AppleWebKit/537.36 (KHTML, like Gecko) \\Chrome/58.0.3029.110 Safari/537.36");
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line=br.readLine();
				while (line!=null) {
					MyUtils.LOG("=========== linea "+line);
					if(line.contains(".m3u8")){
						break;
					}
					line=br.readLine();
				}
				MyUtils.LOG("=========== linea "+line);

				String tmp=line.substring(line.indexOf("https://cdn.3ssoft.vn"),line.length());

				tmp=tmp.substring(tmp.indexOf("https://cdn.3ssoft.vn"),tmp.indexOf("\""));

				MyUtils.LOG("=========== tmp "+tmp);
				m3uLink=tmp;
				br.close();
			}
			try {
				conn.disconnect();
			} catch (Exception e) {

			}
		}catch(Exception e){
			return null;
		}
		return m3uLink;
	}
	/**
	 * Returns the whole first response line containing .m3u8, untrimmed and without further
	 * slicing. It returns null when no line matches, because the loop exits with linea null, and
	 * also for a non-200 response or an exception.
	 */
	public static String getDirectLinkM3u8(String link){
		URL url;
		try {
			HttpURLConnection conn=null;
			String linea=null;
			MyUtils.LOG(" 1111111111111111 a");
			url = new URL(link);
			MyUtils.LOG(" 1111111111111111 b");
			 conn=(HttpURLConnection) url.openConnection();
			 MyUtils.LOG(" 1111111111111111 c");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
			
				BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
				linea=br.readLine();
				MyUtils.LOG(" 1111111111111111 linea "+linea);
				while (linea!=null) {
				
					if(linea.contains(".m3u8")){
						break;
					}
					linea=br.readLine();
					MyUtils.LOG(" 1111111111111111 linea "+linea);
				}
				br.close();
			}
			try {
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return linea;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getM3uLinkVieon(String link){
		link=link.trim();
		URL url;
		try {
			url = new URL(link);
	
		HttpURLConnection conn=(HttpURLConnection) url.openConnection();
		conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) \\AppleWebKit/537.36 (KHTML, like Gecko) \\Chrome/58.0.3029.110 Safari/537.36");
		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
			String m3uLink=null;
			BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line=br.readLine();
			while (line!=null) {
					MyUtils.LOG("=========== linea "+line);
				if(line.contains(".m3u8")){
					break;
				}
				line=br.readLine();
			}
			MyUtils.LOG("=========== linea "+line);
			if(line!=null&&line.contains(".m3u8")){
				
				MyUtils.LOG("=========== getM3uLinkTivihot had m3u8 "+line);
				String tmp=line.substring(line.indexOf("https://livecdn"),line.length());
				int indexfirst=tmp.indexOf("https://livecdn");
				int indexEnd=-1;
				if(line.contains("\",\"")){
					indexEnd=	tmp.indexOf("\",\"");
				}
				else if(line.contains("\"]")){
					indexEnd=	tmp.indexOf("\"]");
				}
				// When neither end marker is found, indexEnd stays -1, substring throws, and the
				// outer catch makes the method return null.
				tmp=tmp.substring(indexfirst,indexEnd);
				MyUtils.LOG("=========== tmp "+tmp);
				m3uLink=tmp;
				br.close();
			}
			try {
				conn.disconnect();
			} catch (Exception e) {

			}
		return m3uLink;
		}
		conn.disconnect();
		} catch (Exception e) {
			
		}
		return null;
	}
	
}
