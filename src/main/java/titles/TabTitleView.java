/*
 * Pager tab title that adds a typeface switch to the library's selection handling. Selecting a tab
 * makes it bold, and deselecting it restores the default typeface.
 */
package titles;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Home tab title: the selected tab is drawn bold in the selected colour, the others plain in the
 * normal colour.
 */
public class TabTitleView extends SimplePagerTitleView {

    public TabTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // super runs first so the library's own selected-state handling is kept; only the typeface
        // is added here.
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Restores the plain typeface so a tab that was bold before goes back to normal.
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
