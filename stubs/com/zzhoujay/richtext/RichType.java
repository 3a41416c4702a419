/*
 * Stand-in for RichText 3.0.x (com.zzhoujay.richtext.RichType), which no Maven registry serves.
 * Written from the app's callers.
 */
package com.zzhoujay.richtext;

/** The markup the source text is written in. */
public enum RichType {
    html, markdown
}
