/*
 * Splits an answer string into its text, three id lists tagged img:, ecw: and ecx:, and any
 * further supplementary block, which is parsed recursively into a nested instance. The public
 * constructor strips HTML first; nested instances trim the remainder and raise count by one.
 * Parsing consumes askcon from the front, so the sections must come in img, ecw, ecx order.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.util;

import android.text.Html;

import java.util.ArrayList;
import java.util.List;

/**
 * 对答疑回答时的字符串进行处理
 */
public class AskContentUtil {
	private String askcon;
	private int start,end,count;
	private String content;
	private List<String> imgs;
	private List<String> ecws;
	private List<String> ecxs;
	private AskContentUtil supUtil;
	
	private static final String SEPARATOR_1 = "||--||";
	private static final String SEPARATOR_2 = ";";
	
	private static final String SEPARATOR_img = "img:";
	private static final String SEPARATOR_ecw = "ecw:";
	private static final String SEPARATOR_ecx = "ecx:";
	
	private static final int length_1 = SEPARATOR_1.length();
	private static final int length_2 = SEPARATOR_2.length();
	private static final int length_img = SEPARATOR_img.length();
	private static final int imgMinLength = 5;
	private static final int supMinLength = 10;

	public AskContentUtil(String answer){
		start = 0;
		end = 0;
		count = 0;
		askcon = fromHtml(answer);
		initData();
	}
	
	private AskContentUtil(String answer,int count){
		start = 0;
		end = 0;
		askcon = answer.trim();
		this.count = count;
		initData();
	}
	public String getContent() {
		return content;
	}
	public List<String> getImgs() {
		return imgs;
	}
	public List<String> getEcws() {
		return ecws;
	}
	public List<String> getEcxs() {
		return ecxs;
	}
	public AskContentUtil getSupUtil() {
		return supUtil;
	}
	/**
	 * content||--|| img:id1,id2,id3 ;
	 * ecw:id1,id2,id3;
	 * ecx:id1,id2,id3;
	 * ||--||...
	 */
	private void initData() {
		// Example: "Hi||--||img:abcdef,ab;" gives content "Hi" and leaves "img:abcdef,ab;".
		// initList then keeps "abcdef", drops "ab" as five chars or fewer, and leaves nothing, so
		// no supUtil is made.
		end = (askcon.indexOf(SEPARATOR_1) < 0 ? askcon.length() : askcon
				.indexOf(SEPARATOR_1));
		content = askcon.substring(0, end);
		askcon = askcon.substring(Math.min(end + length_1, askcon.length()));

		imgs = initList(SEPARATOR_img);
		ecws = initList(SEPARATOR_ecw);
		ecxs = initList(SEPARATOR_ecx);
		
		if (askcon.length()>supMinLength) {
			supUtil = new AskContentUtil(askcon,++count);
		}
	}

	private List<String> initList(String flag) {
		List<String> strings = new ArrayList<String>();
		start = askcon.indexOf(flag);
		end = askcon.indexOf(SEPARATOR_2);
		// A section is parsed only when its tag is the very first text and a ';' follows.
		// Otherwise the list stays empty and askcon is left untouched.
		if (start == 0&&end>0) {
			// length_img serves all three tags because each tag is four characters.
			String[] data = askcon.substring(length_img,end).split(",");
			for (String string : data) {
				if (string.length()>imgMinLength) {
					strings.add(string);
				}
			}
			askcon = askcon.substring(end+length_2);
		}
		return strings;
	}
	
	// 去掉html的标签
	public static String fromHtml(String htm) {
		String html = Html.fromHtml(htm).toString();
		return html;
	}
	
}
