// Stand-in for l4digital's FastScroller: only its SectionIndexer, which adapters implement.
package com.l4digital.fastscroll;

public class FastScroller {
    public interface SectionIndexer {
        String getSectionText(int position);
    }
}
