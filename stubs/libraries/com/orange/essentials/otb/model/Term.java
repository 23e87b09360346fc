// Stand-in for the trust badge library's (essentials.otb) term of use.
package com.orange.essentials.otb.model;

import com.orange.essentials.otb.model.type.TermType;

public class Term {
    private final TermType mTermType;
    private final String mTitle;
    private final String mContent;

    public Term(TermType termType, String title, String content) {
        mTermType = termType;
        mTitle = title;
        mContent = content;
    }

    public TermType getTermType() { return mTermType; }
    public String getTitle() { return mTitle; }
    public String getContent() { return mContent; }
}
