/*
 * Part of the stand-in for RichText 3.0.x, which no Maven registry serves: turns the Markdown the app
 * renders with RichType.markdown into the HTML subset android.text.Html understands (headings,
 * emphasis, code, links, images, lists, quotes, rules, paragraphs).
 */
package com.zzhoujay.richtext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MarkdownToHtml {

    private static final Pattern HEADING = Pattern.compile("^(#{1,6})\\s+(.*?)\\s*#*\\s*$");
    private static final Pattern ORDERED = Pattern.compile("^\\s*(\\d+)[.)]\\s+(.*)$");
    private static final Pattern UNORDERED = Pattern.compile("^\\s*[-*+]\\s+(.*)$");
    private static final Pattern RULE = Pattern.compile("^\\s*([-*_])(\\s*\\1){2,}\\s*$");
    private static final Pattern IMAGE = Pattern.compile("!\\[([^\\]]*)\\]\\(\\s*([^)\\s]+)(?:\\s+\"[^\"]*\")?\\s*\\)");
    private static final Pattern LINK = Pattern.compile("\\[([^\\]]+)\\]\\(\\s*([^)\\s]+)(?:\\s+\"[^\"]*\")?\\s*\\)");
    private static final Pattern AUTO_LINK = Pattern.compile("<(https?://[^>\\s]+)>");
    private static final Pattern CODE = Pattern.compile("`([^`]+)`");
    private static final Pattern BOLD = Pattern.compile("(\\*\\*|__)(.+?)\\1");
    private static final Pattern ITALIC = Pattern.compile("(\\*|_)(.+?)\\1");
    private static final Pattern STRIKE = Pattern.compile("~~(.+?)~~");

    private MarkdownToHtml() {
    }

    static String convert(String markdown) {
        String[] lines = markdown.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        StringBuilder html = new StringBuilder();
        StringBuilder paragraph = new StringBuilder();
        boolean inCode = false;
        boolean hardBreak = false;
        for (String line : lines) {
            if (line.trim().startsWith("```")) {
                flushParagraph(html, paragraph);
                html.append(inCode ? "</tt><br>" : "<tt>");
                inCode = !inCode;
                continue;
            }
            if (inCode) {
                html.append(escape(line).replace(" ", "&nbsp;")).append("<br>");
                continue;
            }
            if (line.trim().isEmpty()) {
                flushParagraph(html, paragraph);
                continue;
            }
            Matcher m;
            if ((m = HEADING.matcher(line)).matches()) {
                flushParagraph(html, paragraph);
                int level = m.group(1).length();
                html.append("<h").append(level).append('>').append(inline(m.group(2))).append("</h").append(level).append('>');
            } else if (RULE.matcher(line).matches()) {
                flushParagraph(html, paragraph);
                html.append("<br>――――――――<br>");
            } else if ((m = UNORDERED.matcher(line)).matches()) {
                flushParagraph(html, paragraph);
                html.append("&#8226; ").append(inline(m.group(1))).append("<br>");
            } else if ((m = ORDERED.matcher(line)).matches()) {
                flushParagraph(html, paragraph);
                html.append(m.group(1)).append(". ").append(inline(m.group(2))).append("<br>");
            } else if (line.trim().startsWith(">")) {
                flushParagraph(html, paragraph);
                html.append("<blockquote>").append(inline(line.trim().substring(1).trim())).append("</blockquote>");
            } else {
                if (paragraph.length() > 0) {
                    // Two trailing spaces mark a hard line break; otherwise lines join.
                    paragraph.append(hardBreak ? "<br>" : " ");
                }
                paragraph.append(inline(line.trim()));
                hardBreak = line.endsWith("  ");
            }
        }
        if (inCode) {
            html.append("</tt>");
        }
        flushParagraph(html, paragraph);
        return html.toString();
    }

    private static void flushParagraph(StringBuilder html, StringBuilder paragraph) {
        if (paragraph.length() > 0) {
            html.append("<p>").append(paragraph).append("</p>");
            paragraph.setLength(0);
        }
    }

    private static String inline(String text) {
        String result = escape(text);
        // Images, links and code become placeholders first, so emphasis markers inside them
        // (such as underscores in URLs) are left alone.
        List<String> protectedParts = new ArrayList<>();
        result = protect(IMAGE, result, "<img src=\"$2\" alt=\"$1\">", protectedParts);
        result = protect(LINK, result, "<a href=\"$2\">$1</a>", protectedParts);
        result = protect(AUTO_LINK, result, "<a href=\"$1\">$1</a>", protectedParts);
        result = protect(CODE, result, "<tt>$1</tt>", protectedParts);
        result = BOLD.matcher(result).replaceAll("<b>$2</b>");
        result = ITALIC.matcher(result).replaceAll("<i>$2</i>");
        result = STRIKE.matcher(result).replaceAll("<strike>$1</strike>");
        for (int i = 0; i < protectedParts.size(); i++) {
            result = result.replace("" + PLACEHOLDER + i + PLACEHOLDER, protectedParts.get(i));
        }
        return result;
    }

    private static final char PLACEHOLDER = '\u0000';

    private static String protect(Pattern pattern, String text, String replacement, List<String> parts) {
        Matcher matcher = pattern.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            StringBuffer html = new StringBuffer();
            Matcher single = pattern.matcher(matcher.group());
            if (single.matches()) {
                single.appendReplacement(html, replacement);
            }
            parts.add(html.toString());
            matcher.appendReplacement(out, Matcher.quoteReplacement(PLACEHOLDER + "" + (parts.size() - 1) + PLACEHOLDER));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** Escapes HTML special characters, except that &lt;http..&gt; autolinks survive for AUTO_LINK. */
    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    if (text.startsWith("http://", i + 1) || text.startsWith("https://", i + 1)) {
                        out.append(c);
                    } else {
                        out.append("&lt;");
                    }
                    break;
                case '>':
                    out.append(isAutoLinkEnd(text, i) ? ">" : "&gt;");
                    break;
                default:
                    out.append(c);
                    break;
            }
        }
        return out.toString();
    }

    private static boolean isAutoLinkEnd(String text, int index) {
        int open = text.lastIndexOf('<', index);
        return open >= 0 && (text.startsWith("http://", open + 1) || text.startsWith("https://", open + 1))
                && text.substring(open, index).indexOf(' ') < 0;
    }
}
