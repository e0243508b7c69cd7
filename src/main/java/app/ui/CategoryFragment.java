/*
 * Shows a paged, wrapping grid of categories fetched by CategoryLoadTask, with live search, a
 * three-step sort and an error panel. onCreateView builds the list and posts the first loadPage,
 * and the endless-scroll listener asks for later pages. Each non-empty response is appended to
 * items and moves page forward. The loading, endReached and autoLoad flags and the static
 * AppConfig.sortOrder are shared by the scroll listener, the load callbacks and the menu handlers.
 * Failures and empty results go through showEmptyState, whose retry button calls loadPage again,
 * and a tap on a category opens SongByCatActivity.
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

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.JustifyContent;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.SongByCatActivity;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.EndlessScrollListener;
import com.alrerix.music7080.utils.RecyclerItemTouchListener;
import com.alrerix.music7080.utils.AppConfig;

import app.adapter.AdapterCat;

import app.network.task.CategoryLoadTask;

import app.recycler.RecyclerAttacher;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import listener.CategoryListener;

public class CategoryFragment extends Fragment {

    private RecyclerView recyclerView;

    private String errorMessage;
    /**
     * Loaded categories, handed to the adapter and sorted in place by the sort menu. Whether it is
     * empty decides if the first-load spinner and the error panel are shown.
     */
    private ArrayList items;
    private FrameLayout emptyFrame;
    /**
     * Next page to request. It starts at 1 and rises only after a non-empty response, so a failed
     * request or a retry asks for the same page again.
     */
    private int page = 1;

    private AdapterCat adapter;
    /**
     * endReached becomes true once a page comes back empty, and from then on scrolling requests
     * nothing more.
     */
    private Boolean loading = false, endReached = false;
    /**
     * Set by the first scroll-triggered load and never cleared in this class. After that,
     * successful pages only refresh the adapter and skip showEmptyState.
     */
    private Boolean autoLoad = false;
    private Activity activity;
    private MenuItem sortMenuItem;
    private SearchView searchView;

    private FlexboxLayoutManager layoutManager;
    CircularProgressBar progressBar;
    private AppUiHelper helper;

    public CategoryFragment() {
        // Required empty public constructor
    }

    public static CategoryFragment newInstance(
    ) {
        return new CategoryFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        helper = new AppUiHelper(getActivity(), this::openSongList);
        // The sort order is a static value shared beyond this fragment, so it is reset whenever
        // the view is built, and the first sort tap then always gives ascending order.
        AppConfig.sortOrder = "";
        activity = getActivity();
        items = new ArrayList<>();

        progressBar = rootView.findViewById(R.id.progressBar);
        emptyFrame = rootView.findViewById(R.id.emptyFrame);

        recyclerView = rootView.findViewById(R.id.rv_cat);

        adapter = new AdapterCat(getActivity(), items);
        // Stable ids need the adapter's getItemId to give each item its own id, so rows can still
        // be matched across notifyDataSetChanged calls.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Items flow left to right and wrap onto new lines like text. Each line is centred, and
        // the items in a line share a baseline.
        this.layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.BASELINE);
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells RecyclerView that its own bounds do not depend on the adapter's
        // contents, so item changes do not resize the list view itself.
        recyclerView.setHasFixedSize(true);

        // A tap calls helper.notifyListener, and the helper was built with openSongList as its
        // callback.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), this::onItemClicked));

        recyclerView.addOnScrollListener(
                new EndlessScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // The page argument from the listener is not used, because the request
                        // always takes the fragment's own page field. After the end is reached,
                        // scrolling only calls adapter.hideProgress.
                        if (endReached) {
                            adapter.hideProgress();
                        } else {
                            // The loading flag stops scroll events from starting a second request
                            // while one is pending. It is cleared when a response arrives while
                            // the fragment is still attached, or when no request could be made.
                            if (!loading) {
                                loading = true;
                                // A zero delay still runs the load on a later pass of the main
                                // loop, outside the scroll callback that triggered it.
                                new Handler(Looper.getMainLooper()).postDelayed(this::loadNextPage, 0);
                            }
                        }
                    }

                    private void loadNextPage() {
                        // Marks the load as scroll-triggered, so onPageLoaded will not call
                        // showEmptyState for it.
                        autoLoad = true;
                        loadPage();
                    }
                });

        new RecyclerAttacher().attach(recyclerView);

        // The first page is requested on a later main-loop pass, after this method has returned
        // the view.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadPage, 0);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Opens the song list for the tapped category. The id and name extras come from the adapter
     * item at position, and the type extra is AppConfig.tabNames[1].
     */
    private void openSongList(int position, String id) {
        Intent intent;
        intent = new Intent(getActivity(), SongByCatActivity.class);
        intent.putExtra("type", AppConfig.tabNames[1]);
        intent.putExtra("id", adapter.getItem(position).getId());
        intent.putExtra("name", adapter.getItem(position).getName());

        // On API 33 and newer the slide animation goes in the start options. Older versions set it
        // with overridePendingTransition, which has to come right after startActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(requireActivity(), R.anim.enter_from_left, R.anim.exit_to_right);
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    private void onItemClicked(View view, int position) {
        helper.notifyListener(position, "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items already in the menu from appearing alongside those of
        // menu_sort.
        menu.clear();
        inflater.inflate(R.menu.menu_sort, menu);
        sortMenuItem = menu.findItem(R.id.menu_sort);

        // COLLAPSE_ACTION_VIEW lets the search item expand into its SearchView and collapse back
        // when closed.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Filters the adapter as the user types. It reads the searchView field, which
     * onCreateOptionsMenu sets when it attaches this listener.
     */
    final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves the submit to the SearchView's default handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (adapter != null) {
                // Only text typed while the search view is expanded filters the list.
                if (!searchView.isIconified()) {
                    adapter.getFilter().filter(newText);
                    adapter.notifyDataSetChanged();
                }
            }

            return true;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each tap moves the shared sort order one step. Empty or default goes to ascending label
        // order, ascending goes to descending, and descending or any other value returns to the
        // order of CategoryDispNoAscComparator. For example, on a fresh view three taps give
        // ascending, then descending, then default.
        if (item.getItemId() == R.id.menu_sort) {
            if (!(AppConfig.sortOrder.isEmpty())) {
                if (!AppConfig.sortOrder.equals(AppConfig.SORT_DEFAULT)) {
                    if (AppConfig.sortOrder.equals(AppConfig.SORT_ASC)) {
                        Collections.sort(items, new AppUiHelper.LabelDescComparator());
                        // Menu callbacks already run on the main thread, so runOnUiThread runs the
                        // refresh at once.
                        activity.runOnUiThread(this::refreshDescending);

                        // The stored order, icon and toast all describe the order the list has
                        // now, not the one the next tap will give.
                        AppConfig.sortOrder = AppConfig.SORT_DESC;
                        sortMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_descending));
                        AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_desc));
                    } else {
                        Collections.sort(items, new AppUiHelper.CategoryDispNoAscComparator());
                        activity.runOnUiThread(this::refreshDefault);

                        AppConfig.sortOrder = AppConfig.SORT_DEFAULT;
                        sortMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_variant));
                        AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_default));
                    }
                } else {
                    Collections.sort(items, new AppUiHelper.LabelAscComparator());
                    activity.runOnUiThread(this::refreshAscending);

                    AppConfig.sortOrder = AppConfig.SORT_ASC;
                    sortMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_ascending));
                    AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_asc));
                }
            } else {
                // The empty order set in onCreateView is handled like the default order.
                Collections.sort(items, new AppUiHelper.LabelAscComparator());
                activity.runOnUiThread(this::refreshAscending);

                AppConfig.sortOrder = AppConfig.SORT_ASC;
                sortMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_ascending));
                AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_asc));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshAscending() {
        adapter.notifyDataSetChanged();
    }

    private void refreshDescending() {
        adapter.notifyDataSetChanged();
    }

    private void refreshDefault() {
        adapter.notifyDataSetChanged();
    }

    private void loadPage() {
        if (helper.hasInternetConnection()) {

            // The helper builds the request from the sound_cloud_divisonlist action and the
            // current page, with every other argument empty.
            CategoryLoadTask categoryLoadTask = new CategoryLoadTask(
                    new CategoryListener() {
                        @Override
                        public void onEnd(String status, String strErrorCode, String strMessage, ArrayList arrayList) {
                            // When the fragment is detached, getString would throw, so the whole
                            // result is ignored.
                            if (getActivity() != null) {
                                // Status "1" means the call succeeded. Within that, error code
                                // "-1" shows an unauthorised-access alert with the server's
                                // message, and any other code carries data.
                                if (status.equals("1")) {
                                    if (!strErrorCode.equals("-1")) {
                                        // An empty page ends paging. If earlier pages exist,
                                        // showEmptyState keeps the list visible, and the no-data
                                        // panel appears only when nothing was loaded at all.
                                        if (arrayList.isEmpty()) {
                                            endReached = true;
                                            errorMessage = getString(R.string.err_no_data_found);
                                            showEmptyState();
                                        } else {
                                            // Example: page 1 returns ten items, page becomes 2,
                                            // and the next scroll load asks for page 2.
                                            page++;
                                            items.addAll(arrayList);
                                            onPageLoaded();
                                        }
                                    } else {
                                        helper.showAlertDialog(getString(R.string.error_unauth_access), strMessage);
                                    }

                                } else {
                                    errorMessage = getString(R.string.err_server);
                                    showEmptyState();
                                }
                                // These steps run for every outcome while attached, including the
                                // unauthorised alert.
                                progressBar.setVisibility(View.GONE);
                                loading = false;
                            }
                        }

                        @Override
                        public void onStart() {
                            // The full-screen spinner appears only while nothing is loaded yet.
                            // Later pages leave the list on screen.
                            if (items.isEmpty()) {
                                emptyFrame.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    },
                    helper.buildRequest(
                            "sound_cloud_divisonlist",
                            page,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            null

                    )
            );
            categoryLoadTask.execute(String.valueOf(page));
        } else {
            // No request is made, so the next scroll or a retry can ask for the page again.
            loading = false;
            errorMessage = getString(R.string.err_internet_not_conn);
            showEmptyState();
        }
    }

    private void onPageLoaded() {
        // A load that was not started by scrolling may follow onStart hiding the list, so
        // showEmptyState is needed to show it again.
        if (!autoLoad) {
            adapter.notifyDataSetChanged();
            showEmptyState();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the list when items has entries. Otherwise it fills the error frame with the layout
     * that matches errorMessage.
     */
    public void showEmptyState() {
        if (!items.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyFrame.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.VISIBLE);
            // Earlier error views are removed so repeated failures do not stack panels.
            emptyFrame.removeAllViews();

            LayoutInflater mInflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View mCustomView = null;

            // errorMessage must equal one of the three strings below. Any other value, including
            // null, ends in an exception.
            if (errorMessage.equals(getString(R.string.err_no_data_found))) {

                // With a null parent the layout's own root parameters are dropped, and addView
                // gives the view emptyFrame's default parameters.
                mCustomView = mInflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {

                mCustomView = mInflater.inflate(R.layout.layout_err_internet, null);

            } else if (errorMessage.equals(getString(R.string.err_server))) {

                mCustomView = mInflater.inflate(R.layout.layout_err_server, null);
            }

            Objects.requireNonNull(mCustomView);
            TextView tv_empty_msg = mCustomView.findViewById(R.id.tv_empty_msg);
            tv_empty_msg.setText(errorMessage);
            // Retry runs loadPage again for the current page number.
            mCustomView.findViewById(R.id.btn_empty_try).setOnClickListener(this::onRetryClick);

            emptyFrame.addView(mCustomView);
        }
    }

    private void onRetryClick(View view) {
        loadPage();
    }
}
