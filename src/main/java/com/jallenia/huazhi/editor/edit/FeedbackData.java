package com.jallenia.huazhi.editor.edit;

/**
 * An event the H5 editor sends back over the "EDITOR" bridge handler, such as playVideo with the
 * video source in params.src.
 */
public class FeedbackData {

    private Params params;

    public Params getParams() {
        return params;
    }

    public static class Params {
        private String src;

        public String getSrc() {
            return src;
        }
    }
}
