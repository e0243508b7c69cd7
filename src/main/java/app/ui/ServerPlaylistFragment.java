/*
 * Shows server playlists as a wrapping grid, loading one page at a time into the list the adapter
 * reads. The first page is queued from onCreateView; later pages come from the endless scroll
 * listener, which adds a null footer and then calls loadNextPage with loadingMore set. Each
 * response appends a page and advances page, marks the end of data, or sets errorMessage and
 * rebuilds the empty view. The sort menu reorders the same list in place and search filters
 * through the adapter. AppConfig.sortOrder is static shared state that this screen resets and the
 * sort cycle reads and writes.
 */
package app.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ServerPlaylistAdapter;
import listener.PlaylistCallback;
import app.recycler.RecyclerAttacher;
import logging.Logger;
import app.network.task.PlaylistLoadTask;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.JustifyContent;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.SongByServerPlaylistActivity;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.EndlessScrollListener;
import com.alrerix.music7080.utils.RecyclerItemTouchListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Paged playlist grid. The items list is shared with the adapter, and a null entry at its end
 * serves as the load-more footer.
 */
public class ServerPlaylistFragment extends Fragment {
    /**
     * Logger tag, taken from the runtime class name.
     */
    private final String tag = getClass().getName();
    /**
     * Built in onCreateView and given openPlaylist as its callback.
     */
    private AppUiHelper helper;
    private ServerPlaylistAdapter adapter;
    /**
     * Raw list shared with the adapter; it ends in a null footer while a scroll load is pending.
     */
    private ArrayList items;
    private RecyclerView recyclerView;
    private CircularProgressBar progressBar;
    private FrameLayout emptyFrame;
    private FlexboxLayoutManager layoutManager;
    private SearchView searchView;
    /**
     * Created in the constructor, so it exists before onCreateOptionsMenu attaches it to the
     * search view.
     */
    final SearchView.OnQueryTextListener queryListener;
    /**
     * Chooses which error layout updateEmptyView inflates, so it must be set before the list can
     * be shown empty.
     */
    private String errorMessage;
    /**
     * Set in onCreateOptionsMenu; the sort handler changes its icon, so the menu must already be
     * built.
     */
    private MenuItem sortMenuItem;
    /**
     * Captured in onCreateView and used by the sort handler for toasts, icons and main-thread
     * refreshes.
     */
    private Activity activity;
    /**
     * Advances only after a non-empty page arrives, so an empty, failed or offline request retries
     * the same page.
     */
    private int page = 1;
    /**
     * Set once an empty page arrives and never cleared in this class, so later scrolls request
     * nothing.
     */
    private Boolean noMoreData = false;
    /**
     * Set true by the first scroll load and not set back afterwards; onStart and onPageLoaded
     * branch on it.
     */
    private Boolean loadingMore = false;
    /**
     * Set to true before a scroll load and reset when its response arrives or no request can be
     * made, so onLoadMore schedules one load at a time.
     */
    private Boolean loadScheduled = false;

    public ServerPlaylistFragment() {
        queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the search view's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering runs only while the search view is expanded; returning true marks the
                // change as handled.
                if (adapter != null) {
                    if (!searchView.isIconified()) {
                        adapter.getFilter().filter(s);
                        adapter.notifyDataSetChanged();
                    }
                }
                return true;
            }
        };
    }

    private void openPlaylist(int position, String str) {
        // With exactly four configured tab names the third one is sent as "type"; otherwise the
        // localized playlist label is sent.
        if (AppConfig.tabNames.length == 4) {
            Intent intent = new Intent(getActivity(), SongByServerPlaylistActivity.class);
            intent.putExtra("type", AppConfig.tabNames[2]);
            // The position goes straight to getItem, so it must index what the adapter currently
            // shows.
            intent.putExtra("item", adapter.getItem(position));
            // From API 33 the transition travels in the start options; older versions call
            // overridePendingTransition, which must come right after startActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                startActivity(intent, ActivityOptions.makeCustomAnimation(requireActivity(), R.anim.enter_from_left, R.anim.exit_to_right).toBundle());
            } else {
                startActivity(intent);
                requireActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }
        } else {
            String type = getString(R.string.playlist);
            Intent intent = new Intent(getActivity(), SongByServerPlaylistActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("item", adapter.getItem(position));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                startActivity(intent, ActivityOptions.makeCustomAnimation(requireActivity(), R.anim.enter_from_left, R.anim.exit_to_right).toBundle());
            } else {
                startActivity(intent);
                requireActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }
        }

    }

    private void onItemClicked(View view, int position) {
        // Forwards only the position; the empty string is the second notifyListener argument.
        helper.notifyListener(position, "");
    }

    /**
     * The three refresh methods all redraw the whole grid; the order change was already made by
     * Collections.sort on the shared list.
     */
    private void refreshAscending() {
        adapter.notifyDataSetChanged();
    }

    private void refreshDescending() {
        adapter.notifyDataSetChanged();
    }

    private void refreshDefault() {
        adapter.notifyDataSetChanged();
    }

    private void onRetryClick(View view) {
        // Goes through the same path as any load, including the offline branch.
        loadNextPage();
    }

    /**
     * Only the first load refreshes the empty view; a load-more page just goes to the adapter.
     */
    private void onPageLoaded() {
        if (!loadingMore) {
            adapter.notifyDataSetChanged();
            updateEmptyView();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadNextPage() {
        // Checked on every attempt, so a retry after reconnecting reaches the server.
        if (helper.hasInternetConnection()) {
            new PlaylistLoadTask(new PlaylistCallback() {
                @Override
                public void onStart() {
                    // drop the loading footer added by the scroll listener
                    if (loadingMore) {
                        // Posted so it runs after the footer add queued in onLoadMore; it removes
                        // the last entry on the assumption that it is that null footer.
                        recyclerView.post(this::removeLoadingItem);
                    }
                    // The full-screen spinner is shown only for the first load.
                    if (items.isEmpty()) {
                        emptyFrame.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String status, String success, String message, ArrayList playlists) {
                    // A response that arrives after the fragment has left its activity is ignored,
                    // including the loadScheduled reset below.
                    if (getActivity() != null) {
                        // Status "1" is success. Within it, success "-1" shows the server message
                        // as an unauthorized alert, and an empty array marks the end of data.
                        if (status.equals("1")) {
                            if (!success.equals("-1")) {
                                if (playlists.isEmpty()) {
                                    // Example: page 3 coming back empty sets this and leaves page
                                    // at 3.
                                    noMoreData = true;
                                    errorMessage = getString(R.string.err_no_data_found);
                                    // A failure here is logged and dropped so the empty view still
                                    // updates.
                                    try {
                                        adapter.hideProgressBar();
                                    } catch (Exception e) {
                                        Logger.tag(tag).error("%s", e.getMessage());
                                    }
                                    updateEmptyView();
                                } else {
                                    // Example: a non-empty first page moves page from 1 to 2, so
                                    // the next request asks for page 2.
                                    page = (page + 1);
                                    // Appended before the refresh, so onPageLoaded redraws with
                                    // the new rows.
                                    items.addAll(playlists);
                                    onPageLoaded();
                                }
                            } else {
                                // No empty view is rebuilt here; the alert carries the server
                                // message.
                                helper.showAlertDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            errorMessage = getString(R.string.err_server);
                            updateEmptyView();
                        }
                        // Reached in every branch once getActivity() is non-null, so the spinner
                        // never stays up after a response and the next scroll can load again.
                        progressBar.setVisibility(View.GONE);
                        loadScheduled = false;
                    }
                }

                private void removeLoadingItem() {
                    // Example: 10 rows plus the footer give size 11; index 10 is removed and the
                    // new size, 10, is the position reported.
                    items.remove(items.size() - 1);
                    adapter.notifyItemRemoved(items.size());
                }
            }, helper.buildRequest("playlist", page, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute(String.valueOf(page));
        } else {
            // No request is made offline. A scroll load drops its footer; the next scroll or a retry
            // requests the same page again.
            if (loadScheduled) {
                // Same index arithmetic as removeLoadingItem: the last entry, the footer, is
                // removed and its old index reported.
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
                // Reset here because no response will arrive to clear it.
                loadScheduled = false;
            }
            errorMessage = getString(R.string.err_internet_not_conn);
            updateEmptyView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each tap moves the order one step: default or unset, then ascending by name, then
        // descending by name, then back to ascending by display number.
        if (item.getItemId() == R.id.menu_sort) {
            // An empty sortOrder counts as default, and onCreateView sets it empty, so the first
            // tap on a new view sorts ascending by name.
            if (AppConfig.sortOrder.isEmpty() || AppConfig.sortOrder.equals(AppConfig.SORT_DEFAULT)) {
                Collections.sort(items, new AppUiHelper.NameAscComparator());
                // A menu tap already runs on the main thread, so runOnUiThread runs the refresh at
                // once.
                activity.runOnUiThread(this::refreshAscending);
                AppConfig.sortOrder = AppConfig.SORT_ASC;
                sortMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_ascending));
                AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_asc));
            } else {
                if (AppConfig.sortOrder.equals(AppConfig.SORT_ASC)) {
                    Collections.sort(items, new AppUiHelper.NameDescComparator());
                    activity.runOnUiThread(this::refreshDescending);
                    AppConfig.sortOrder = AppConfig.SORT_DESC;
                    sortMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_descending));
                    AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_desc));
                } else {
                    // The default step restores order by display number, not the order the server
                    // sent.
                    Collections.sort(items, new AppUiHelper.PlaylistDispNoAscComparator());
                    activity.runOnUiThread(this::refreshDefault);
                    AppConfig.sortOrder = AppConfig.SORT_DEFAULT;
                    sortMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_variant));
                    AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_default));
                }
            }
            // Returning true marks the tap as handled here.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items from an earlier inflation are not duplicated.
        menu.clear();
        inflater.inflate(R.menu.menu_sort, menu);
        // Kept for the sort handler, which swaps its icon on every step.
        sortMenuItem = menu.findItem(R.id.menu_sort);
        // The search item shows in the bar when there is room and collapses its action view.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // The listener built in the constructor is attached each time the menu is rebuilt.
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        // openPlaylist is handed to the helper as its click target.
        helper = new AppUiHelper(getActivity(), this::openPlaylist);
        // AppConfig.sortOrder is a static shared setting; it is reset so each new view starts from
        // the default order.
        AppConfig.sortOrder = "";
        activity = getActivity();
        // Created before the adapter and handed to it; later add, remove and sort calls change
        // what the adapter shows.
        items = new ArrayList<>();
        emptyFrame = rootView.findViewById(R.id.emptyFrame);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.rv_cat);
        adapter = new ServerPlaylistAdapter(getActivity(), items);
        // Stable ids require the adapter's getItemId to return a fixed id for each row.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Rows wrap into a centered grid, aligned by baseline.
        layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.BASELINE);
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of its parent.
        recyclerView.setHasFixedSize(true);
        // Taps are caught by this touch listener rather than by the row views, and only the
        // position reaches onItemClicked.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), this::onItemClicked));
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!noMoreData) {
                    if (!loadScheduled) {
                        loadScheduled = true;
                        // Both steps are posted to the main thread so the adapter is changed after
                        // this scroll callback returns. RecyclerView rejects adapter notifications
                        // made during one.
                        view.post(this::addLoadingItem);
                        // Queued after addLoadingItem on the same main queue, so the footer is in
                        // the list before loadNextPage runs.
                        new Handler(Looper.getMainLooper()).postDelayed(this::startLoadMore, 0);
                    }
                } else {
                    // After an empty page has been seen, further scrolling only hides the footer.
                    adapter.hideProgressBar();
                }
            }

            private void startLoadMore() {
                // Set before the load so onStart schedules removal of the footer just added.
                loadingMore = true;
                ServerPlaylistFragment.this.loadNextPage();
            }

            private void addLoadingItem() {
                items.add(null);
                // Example: 10 rows become 11 and position 10 is reported inserted.
                adapter.notifyItemInserted(items.size() - 1);
            }
        });
        // Keeps twenty off-screen rows bound, so scrolling back does not rebind them.
        new RecyclerAttacher().attach(recyclerView);
        // The first load is queued rather than run inline, so it starts after view creation
        // finishes.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadNextPage, 0);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * When items is empty, errorMessage must equal one of the three error strings. A null value
     * throws at equals, and any other value leaves rowView null, so requireNonNull throws.
     */
    public void updateEmptyView() {
        // With rows present errorMessage is not consulted; only visibility changes.
        if (!items.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyFrame.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.VISIBLE);
            // Cleared so that repeated calls do not stack error rows.
            emptyFrame.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = null;
            if (errorMessage.equals(getString(R.string.err_no_data_found))) {
                rowView = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {
                rowView = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (errorMessage.equals(getString(R.string.err_server))) {
                rowView = inflater.inflate(R.layout.layout_err_server, null);
            }
            Objects.requireNonNull(rowView);
            // Every error layout must contain tv_empty_msg and btn_empty_try, or the calls below
            // throw.
            TextView tv_empty_msg = rowView.findViewById(R.id.tv_empty_msg);
            tv_empty_msg.setText(errorMessage);
            // Retry runs loadNextPage for the page that has not advanced.
            rowView.findViewById(R.id.btn_empty_try).setOnClickListener(this::onRetryClick);
            emptyFrame.addView(rowView);
        }
    }

}
