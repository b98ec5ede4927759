/*
 * Wraps jsoup to strip or restrict HTML tags, find the first image source and shorten HTML to a
 * character budget. Most methods return null for null input and otherwise delegate to Jsoup.clean
 * with a preset whitelist. truncateHTML copies the parsed body node by node into an empty shell,
 * stopping once the copied text reaches the requested length.
 */
package com.yuntongxun.plugin.im.housekeeper.helper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Tag;
import org.jsoup.safety.Whitelist;

public class HtmlFilterUtil {
	
	/**
	 * 从html中过滤所有标签生成纯文本
	 */
	public static String getText(String html) {
		if (html == null) {
			return null;
		}
		String text = Jsoup.clean(html, Whitelist.none());
		return text;
	}
	
	/**
	 * 使用Whitelist.simpleText()中的标签，生成简单的HTML文本
	 */
	public static String getSimpleHtml(String html) {
		if (html == null) {
			return null;
		}
		String simpleHtml = Jsoup.clean(html, Whitelist.simpleText());
		return simpleHtml;
	}

	/**
	 * 使用Whitelist.basic()中的标签，生成基本的HTML文本
	 */
	public static String getBasicHtml(String html) {
		if (html == null) {
			return null;
		}
		String basicHtml = Jsoup.clean(html, Whitelist.basic());
		return basicHtml;
	}

	/**
	 * 使用Whitelist.basicWithImages()中的标签（含图片），生成基本的HTML文本
	 */
	public static String getBasicHtmlandimage(String html) {
		if (html == null) {
			return null;
		}
		String basicHtml = Jsoup.clean(html, Whitelist.basicWithImages());
		return basicHtml;
	}

	/**
	 * 使用Whitelist.relaxed()中的标签
	 */
	public static String getFullHtml(String html) {
		if (html == null) {
			return null;
		}
		String fullHtml = Jsoup.clean(html, Whitelist.relaxed());
		return fullHtml;
	}

	/**
	 * 只保留openTags中的标签，过滤其余所有标签
	 */
    public static String clearTags(String html, String... openTags) {
        // A Whitelist built only with addTags keeps the listed tags but no attributes, so for
        // example <a href="x"> becomes a bare <a>.
        String clearTags = Jsoup.clean(html, new Whitelist().addTags(openTags));
        return clearTags;
    }

	/**
	 * 获取HTML中第一张图片地址
	 */
	public static String getImgSrc(String html) {
		if (html == null) {
			return null;
		}
		String imgSrc = null;
		Document parse = Jsoup.parseBodyFragment(html);
		// Only the first img in document order is used. jsoup's attr returns "" rather than null
		// when the tag has no src, so null means only that there was no img at all.
		Element elementsByTag = parse.select("img").first();
		if (elementsByTag != null) {
			imgSrc = elementsByTag.attr("src");
		}
		
		return imgSrc;
	}
	
	/**
	 * 截取html文本
	 */
	public static String truncateHTML(String htmlString, int length) {
		Document document = Jsoup.parse(htmlString);
		
		// body标签可能包含文本和子元素
		Element body = document.body();
		// The shell body is a fresh, detached element, so the copy never shares nodes with the
		// parsed document.
		Element shell = Document.createShell(document.baseUri()).body();
		
		truncateHTML(body, shell, length);
		return shell.html();
	}

	/**
	 * Copies child nodes of src into dst until dst's text reaches length. Because dst.text()
	 * includes everything already appended, each step spends only the remaining budget. With
	 * length 5 and src "ab<b>cdefg</b>", "ab" is copied whole (2 ≤ 5). The b element is then
	 * appended and recursed with 5 - 2 = 3, where "cdefg" is cut to "cde", giving "ab<b>cde</b>".
	 */
	private static void truncateHTML(Element src, Element dst, int length) {
		
		for (Node node : src.childNodes()) {
			if (node instanceof Element) {
				Element element = (Element) node;
				Element child = createSafeElement(element);
				String textString = dst.text();
				int childTextLength = textString.length();
				if(childTextLength < length) {
					dst.appendChild(child);
					truncateHTML(element, child, length - childTextLength);
				} else {
					break;
				}
			} else if (node instanceof TextNode) {
				String textString1 = dst.text();
				int childTextLength1 = textString1.length();
				if(childTextLength1 < length) {
					TextNode textNode = (TextNode) node;
					// A text node that fits is copied whole. Otherwise it is cut to exactly the
					// remaining characters and the loop stops, since the budget is then used up.
					if((textNode.getWholeText().length() + childTextLength1) <= length){
						TextNode text = new TextNode(textNode.getWholeText());
						dst.appendChild(text);
					} else {
						String substring = textNode.getWholeText().substring(0, (length - childTextLength1));
						TextNode text = new TextNode(substring);
						dst.appendChild(text);
						break;
					}
				} else {
					break;
				}
			}

		}
	}
	
	/**
	 * Copies only the tag name and attributes, not the children, because the recursive
	 * truncateHTML adds the children itself within the budget.
	 */
	private static Element createSafeElement(Element sourceElement) {
		String tagName = sourceElement.tagName();
		Attributes destAttrs = new Attributes();
		Element dest = new Element(Tag.valueOf(tagName), sourceElement.baseUri(), destAttrs);
		// The attributes are put into destAttrs, the same object passed to the new Element's
		// constructor.
		for (Attribute sourceAttr : sourceElement.attributes()) {
			destAttrs.put(sourceAttr);
		}
		return dest;

	}

	/**
	 * 截取指定个数内容，不包括html tag
	 */
	public static String truncate(String htmlString, int len) {
		// Counts characters of the cleaned output, where an escaped entity such as &amp; counts as
		// several characters. A result longer than len is cut and gets "..." appended, so "abcdef"
		// with len 4 gives "abcd..." (7 chars).
		String clean = Jsoup.clean(htmlString, Whitelist.none());
		int length = clean.length();
		if(length > len) {
			return clean.substring(0,len)+"...";
		} else {
			return  clean;
		}

	}

}
