/*
 * String constants shared by the editor models: type tags and JSON keys for the serialized block
 * format, the HTML fragments that EditorItemModel.getHtmlText assembles, and the markdown marks
 * that getMdText assembles.
 */
package com.jallenia.models.editor;

/**
 * Interface fields are implicitly public static final, so each value is a compile-time constant
 * and can be a case label, as in the switch in EditorItemModel.createJsonObject.
 */
public interface EditorConstants {

    // markdown
    String orderedDot = ". ";
    String boldMark = "**";
    String mdLinkOpen = "[";
    String mdLinkClose = "]";
    String mdParenOpen = "(";
    String mdParenClose = ")";
    String doubleNewline = "\n\n";
    /**
     * Type tags are compared with the serialized type field of an item, so changing one changes
     * which stored items match it.
     */
    String typeText = "text";
    String typeLine = "line";
    String typeImage = "image";
    String typeVideo = "video";
    String typeOrderedList = "ol";
    String typeUnorderedList = "ul";
    String keyType = "type";
    String keyUrl = "url";
    String keyWidth = "width";
    String keyHeight = "height";
    String keyFormat = "format";
    String keySize = "size";
    String keyDesc = "desc";
    String keyValue = "value";
    String keyHead = "head";
    String keyBlock = "block";
    String keyCenter = "center";
    String keyBold = "bold";
    String keyContent = "content";
    String keyCover = "cover";
    String keyDuration = "duration";
    String emptyParagraph = "<p><br></p>";
    String lineBreak = "<br>";
    String paragraphOpen = "<p>";
    String paragraphGrayOpen = "<p style=\"background-color:rgba(245,245,245,1);\">";
    String paragraphClose = "</p>";
    String quoteOpen = "<blockquote>";
    String quoteClose = "</blockquote>";
    String headingOpen = "<h3>";
    String headingClose = "</h3>";
    String boldOpen = "<b>";
    String boldClose = "</b>";
    String anchorOpen = "<a href=\"";
    String tableOpen = "<table>";
    String tableClose = "</table>";
    String fontBlueOpen = "<font color=\"#0000ff\">";
    String fontClose = "</font>";
    String anchorClose = "</a>";
    String imagePrefix = "!image:";
    String bracketOpen = "[";
    String bracketClose = "]";
    String escapedAmp = "&amp;";
    String escapedQuote = "&quot;";
    String escapedLt = "&lt;";
    String escapedGt = "&gt;";
    String escapedNbsp = "&nbsp;";
    String bulletPrefix = "* ";
}
