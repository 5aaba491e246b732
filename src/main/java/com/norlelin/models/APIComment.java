/*
 * Holds one comment (author name, email, text, page id and two date strings) and turns its dated
 * value into a display time. equals compares name, email, comment, pageId and dated, but not
 * actualDate or the email case. hashCode is constant, so it stays consistent with that equals.
 */
package com.norlelin.models;

import com.norlelin.tools.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class APIComment {
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String COMMENT = "comment";
    public static final String PAGE_ID = "page_id";
    public static final String ACTUAL_DATE = "actual_date";
    public static final String DATED = "dated";

    public String name;
    public String email;
    public String comment;
    public String pageId;
    public String actualDate;
    public String dated;

    @Override
    public boolean equals(Object object2)
    {
        boolean sameSame = true;

        // Unchecked cast; every compared field of this object must be non-null or equals throws.
        APIComment api_comment = (APIComment)object2;

        if (!this.name.equals(api_comment.name))
        {
            sameSame = false;
        }
        if (!this.email.equals(api_comment.email))
        {
            sameSame = false;
        }
        if (!this.comment.equals(api_comment.comment))
        {
            sameSame = false;
        }
        if (!this.pageId.equals(api_comment.pageId))
        {
            sameSame = false;
        }
        if (!this.dated.equals(api_comment.dated))
        {
            sameSame = false;
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Parsing with a ParsePosition returns null instead of throwing when dated does not match the
     * pattern, and that null is passed to DateUtils.getFriendlyTime unchanged.
     */
    public String displayCommentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = sdf.parse(dated, new ParsePosition(0));
        return DateUtils.getFriendlyTime(d);
    }
}
