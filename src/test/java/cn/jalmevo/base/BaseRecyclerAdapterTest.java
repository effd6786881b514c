/*
 * Robolectric tests of BaseRecyclerAdapter's rows: an optional head, the data items, a footer and
 * a load-more row. The first test lays a real RecyclerView out and checks which view sits at each
 * child position, the insert notification addData sends and the load-more row's text for each
 * status. The second checks getItemCount and getItemViewType for different mixes of head, footer
 * and load-more. Both use the Adapter subclass, which starts with three items and a footer layout.
 */
package cn.jalmevo.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalmevo.base.recyclerview.BaseRecyclerAdapter;
import cn.jalmevo.base.recyclerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    static class Adapter extends BaseRecyclerAdapter<String> {
        Adapter() {
            super(new ArrayList<>(Arrays.asList("a", "b", "c")));
        }

        /**
         * Footer layout reported through getFooterRes; a test sets it to null to build an adapter
         * without a footer row.
         */
        Integer footerRes = R.layout.view_toast_pic;

        @Override
        public Integer getFooterRes() {
            return footerRes;
        }

        @Override
        public int getLayoutResId(int viewType) {
            // Every item row uses this layout, whose root must be a TextView because bindContent
            // casts itemView to one.
            return R.layout.view_toast_hook;
        }

        @Override
        public void bindContent(BaseViewHolder holder, String item, int viewType) {
            ((TextView) holder.itemView).setText(item);
        }

        /**
         * All items share view type 0, which countsRowsForEachCombination expects at an item
         * position.
         */
        @Override
        public int getViewType(int position) {
            return 0;
        }
    }

    /**
     * A measure and layout pass makes RecyclerView attach its child views; 2000 pixels is tall
     * enough for every row to be attached at once.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    /**
     * Reads the text of the last attached child, which the test expects to be the load-more row.
     */
    private static String loadMoreText(RecyclerView list) {
        return ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_base_loading_text))
                .getText().toString();
    }

    @Test
    public void showsHeadItemsFooterAndLoadMoreRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator, changes show in the next layout pass with no animating
        // children shifting the child order.
        list.setItemAnimator(null);
        Adapter adapter = new Adapter();
        TextView head = new TextView(activity);
        head.setText("head");
        adapter.addHeadView(head);
        adapter.openLoadMore();
        list.setAdapter(adapter);
        layout(list);

        // Six rows: head at 0, items a, b, c at 1 to 3, footer at 4 and load-more at 5.
        assertEquals(6, list.getChildCount());
        assertEquals(head, list.getChildAt(0));
        assertEquals("a", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("c", ((TextView) list.getChildAt(3)).getText().toString());
        assertEquals(adapter.getFooterView(), list.getChildAt(4));
        assertEquals(BaseRecyclerAdapter.Companion.getLOAD_MORE_TYPE(), adapter.getItemViewType(5));

        // Records the last range the adapter reports as inserted.
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        adapter.addData(new ArrayList<>(Arrays.asList("d")));
        // With one head row and three items, d lands at 1 + 3 = 4, ahead of the footer: one row
        // inserted at 4.
        assertArrayEquals(new int[]{4, 1}, inserted);
        layout(list);
        assertEquals("d", ((TextView) list.getChildAt(4)).getText().toString());
        // The footer moves to 5 and the load-more row to 6.
        assertEquals(adapter.getFooterView(), list.getChildAt(5));

        adapter.updataLoadStatus(BaseRecyclerAdapter.Companion.getLOAD_MORE());
        layout(list);
        assertEquals("正在加载中...", loadMoreText(list));
        adapter.updataLoadStatus(BaseRecyclerAdapter.Companion.getLOAD_NONE());
        layout(list);
        assertEquals("已经到底了", loadMoreText(list));
        // With nothing more to load the row shows its end text and hides the progress bar; child 6
        // is the load-more row since d was added.
        assertEquals(View.GONE, list.getChildAt(6).findViewById(R.id.pb_base_loading).getVisibility());
        adapter.updataLoadStatus(BaseRecyclerAdapter.Companion.getLOAD_ERROR());
        layout(list);
        assertEquals("网络开小差了~", loadMoreText(list));
        adapter.updataLoadStatus(BaseRecyclerAdapter.Companion.getLOAD_END());
        layout(list);
        // LOAD_END hides the whole load-more row, though it is still attached at 6.
        assertEquals(View.GONE, list.getChildAt(6).getVisibility());
    }

    @Test
    public void countsRowsForEachCombination() {
        Adapter adapter = new Adapter();
        // Three items plus the footer from footerRes give 4; opening load-more adds one row for 5.
        assertEquals(4, adapter.getItemCount());
        adapter.openLoadMore();
        assertEquals(5, adapter.getItemCount());
        // The test expects a footer row to remain after setFooterView(null) while getFooterRes
        // still returns a layout: item x plus footer gives 2.
        adapter.setFooterView(null);
        adapter.closeLoadMore();
        adapter.setNewData(new ArrayList<>(Arrays.asList("x")));
        assertEquals(2, adapter.getItemCount());
        assertEquals(BaseRecyclerAdapter.Companion.getFOOTER_TYPE(), adapter.getItemViewType(1));

        Adapter headAndLoadMore = new Adapter();
        // Without a footer layout this adapter counts head, three items and load-more: 1 + 3 + 1 =
        // 5, load-more last at 4.
        headAndLoadMore.footerRes = null;
        headAndLoadMore.addHeadView(new View(RuntimeEnvironment.getApplication()));
        headAndLoadMore.openLoadMore();
        assertEquals(5, headAndLoadMore.getItemCount());
        assertEquals(BaseRecyclerAdapter.Companion.getLOAD_MORE_TYPE(), headAndLoadMore.getItemViewType(4));
        Adapter headByResource = new Adapter();
        // A head given by layout id counts like a head view: 1 + 3 items + footer = 5, the last
        // item at 3 with type 0 and the footer at 4.
        headByResource.setHeadResId(R.layout.view_toast_hook);
        assertEquals(5, headByResource.getItemCount());
        assertEquals(0, headByResource.getItemViewType(3));
        assertEquals(BaseRecyclerAdapter.Companion.getFOOTER_TYPE(), headByResource.getItemViewType(4));
    }
}
