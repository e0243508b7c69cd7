/*
 * Builds a tabbed screen whose child fragments share one container, and only the selected one is
 * visible. onCreateView fills the parallel fragment and title lists from AppConfig.tabNames, swaps
 * in any tagged fragment the child manager already holds, attaches a MagicIndicator through a
 * FragmentContainerHelper, and then selects the tab given by the "pos" argument. Each title tap
 * moves the indicator through the helper and then calls selectTab. selectTab writes the tab name
 * and index into shared static fields, posts a FavoriteEvent for the favorite or playlist tab, and
 * hides and shows fragments in one transaction. A popup ad is scheduled five seconds after the
 * view is built.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.repository.FavoriteDatabase;
import app.repository.PlaylistSongRepository;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.utils.AdBannerHelper;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;

import java.util.ArrayList;
import java.util.List;

import model.FavoriteEvent;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import titles.TabTitleView;
import org.greenrobot.eventbus.EventBus;

/**
 * Hosts the tab indicator and shows one child fragment at a time in a single container. The other
 * fragments are hidden rather than removed.
 */
public class MainTabsFragment extends Fragment {
    /**
     * These are parallel lists: index i of fragments and index i of titles describe the same tab,
     * and the title doubles as the fragment's tag in the child manager.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    public PlaylistSongRepository playlistRepository;
    public FavoriteDatabase favoriteDatabase;
    /**
     * Moves the indicator's highlighted tab. It only drives an indicator after
     * attachMagicIndicator in setupIndicator, so that call must run before the first
     * handlePageSelected.
     */
    private final FragmentContainerHelper pagerHelper = new FragmentContainerHelper();
    MainActivity activity;
    private AppUiHelper helper;
    private FragmentManager fragmentManager;
    /**
     * Connectivity is sampled once in onCreateView, so the playlist FavoriteEvent in selectTab
     * carries this snapshot, not a fresh check.
     */
    private boolean isOnline;
    private RelativeLayout adContainer;
    private ImageView adImage, adCloseButton;

    /**
     * Picks the background of the indicator bar: the primary_text_default_material_light color
     * when dark mode is on, otherwise the magicIndicator_dark color.
     */
    public static int getTabColor(Context context, boolean darkModeEnabled) {
        if (darkModeEnabled) {
            return ContextCompat.getColor(context, R.color.primary_text_default_material_light);
        } else {
            return ContextCompat.getColor(context, R.color.magicIndicator_dark);
        }
    }

    private void showAdPopup() {
        // The popup is set up only when the cooldown check returns 0; any other value skips it for
        // this view.
        if (AppUiHelper.isPopViewCooldownActive() == 0) {
            AdBannerHelper.setupPopupAd(adContainer, adImage, adCloseButton);
        }
    }

    public static MainTabsFragment newInstance(int position) {
        MainTabsFragment fragment = new MainTabsFragment();
        Bundle args = new Bundle();
        // The position is read back under the same "pos" key in onCreateView as the starting tab.
        args.putInt("pos", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_magic, container, false);
        setHasOptionsMenu(true);
        helper = new AppUiHelper(getActivity());
        isOnline = helper.hasInternetConnection();
        favoriteDatabase = new FavoriteDatabase(getActivity());
        playlistRepository = new PlaylistSongRepository(getActivity());
        // AppConfig.tabNames must hold 3 or 4 names. With 3, a "my playlist" tab from resources is
        // added fourth. With 4, the third tab is recommendations. Any other length leaves the
        // lists empty, and selectTab then fails. The order of fragments must match the order of
        // titles. The lists are cleared first, as this runs again when the view is recreated.
        fragments.clear();
        titles.clear();
        if (AppConfig.tabNames.length == 3) {
            fragments.add(SongByCategoryFragment.newInstance());
            fragments.add(CategoryFragment.newInstance());
            fragments.add(FavoriteFragment.newInstance());
            fragments.add(MyPlaylistFragment.newInstance());
            titles.add(AppConfig.tabNames[0]);
            titles.add(AppConfig.tabNames[1]);
            titles.add(AppConfig.tabNames[2]);
            titles.add(getString(R.string.myplaylist));
        }
        if (AppConfig.tabNames.length == 4) {
            fragments.add(SongByCategoryFragment.newInstance());
            fragments.add(CategoryFragment.newInstance());
            fragments.add(RecommendFragment.newInstance());
            fragments.add(FavoriteFragment.newInstance());
            titles.add(AppConfig.tabNames[0]);
            titles.add(AppConfig.tabNames[1]);
            titles.add(AppConfig.tabNames[2]);
            titles.add(AppConfig.tabNames[3]);
        }
        fragmentManager = getChildFragmentManager();
        // A tab fragment the child manager still holds or has restored, tagged with its title,
        // takes the place of the new instance, so no second one is added beside it.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment restored = fragmentManager.findFragmentByTag(titles.get(i));
            if (restored != null) {
                fragments.set(i, restored);
            }
        }
        activity = (MainActivity) getActivity();
        // Without arguments the screen opens on tab 0, and a "pos" of 5 is also mapped to 0. Any
        // other value is used as the tab index, so it must be below fragments.size(), or
        // titles.get in selectTab throws IndexOutOfBoundsException.
        int initial = getArguments() != null ? getArguments().getInt("pos") : 0;
        if (initial == 5) {
            initial = 0;
        }
        adContainer = root.findViewById(R.id.rl_ad_popup);
        adImage = root.findViewById(R.id.ad_popup);
        adCloseButton = root.findViewById(R.id.ad_popup_close);
        // Runs showAdPopup on the main thread 5000 ms after the view is created; the popup views
        // it uses are looked up just above.
        new Handler(Looper.getMainLooper()).postDelayed(this::showAdPopup, 5000);
        setupIndicator(root);
        // false sets the starting tab without the scroll animation a tap gets. It runs before
        // selectTab so the indicator and the shown fragment agree.
        pagerHelper.handlePageSelected(initial, false);
        selectTab(initial);
        return root;
    }

    public void setupIndicator(View root) {
        MagicIndicator magicIndicator = root.findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(getTabColor(requireActivity(), helper.isDarkMode()));
        // Adjust mode spreads the title views across the full width of the bar instead of letting
        // them scroll.
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titles, so it is 4 once onCreateView has filled the lists,
                // and 0 if tabNames had another length.
                return titles == null ? 0 : titles.size();
            }

            @NonNull
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The selected color is the accent color in dark mode and the primary color
                // otherwise; getTitleView makes the same choice for the selected title text.
                if (helper.isDarkMode()) {
                    linePagerIndicator.setColors(AppUiHelper.getAccentColor(requireActivity()));
                } else {
                    linePagerIndicator.setColors(AppUiHelper.getPrimaryColor(requireActivity()));
                }
                linePagerIndicator.setLineHeight(context.getResources().getDimension(R.dimen.main_tabIndicatorHeight));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                TabTitleView simplePagerTitleView = new TabTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(15f);
                simplePagerTitleView.setNormalColor(AppUiHelper.getViewTextColor(simplePagerTitleView));
                if (helper.isDarkMode()) {
                    simplePagerTitleView.setSelectedColor(AppUiHelper.getAccentColor(requireActivity()));
                } else {
                    simplePagerTitleView.setSelectedColor(AppUiHelper.getPrimaryColor(requireActivity()));
                }
                // Each title view captures its own index, so a tap always selects the tab it
                // shows.
                simplePagerTitleView.setOnClickListener(view -> onTabSelected(index, view));
                return simplePagerTitleView;
            }

            private void onTabSelected(int index, View view) {
                // The indicator is moved first, with its default animation, and then the container
                // is switched.
                pagerHelper.handlePageSelected(index);
                selectTab(index);
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        pagerHelper.attachMagicIndicator(magicIndicator);
    }

    /**
     * Hides every other added fragment and then shows the chosen one, or adds it tagged with its
     * title the first time. Hidden fragments stay added, keeping their views and loaded lists.
     * Tab 0 switches without animation.
     */
    public void selectTab(int pos) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (pos != 0) {
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        }
        AppConfig.currentTabName = titles.get(pos);
        // Which title counts as favorites depends on the tab layout: index 2 with three names,
        // index 3 with four. The "my playlist" event carries the isOnline snapshot, and the
        // recommendations tab posts nothing.
        if (AppConfig.tabNames.length == 3) {
            if (AppConfig.currentTabName.equals(AppConfig.tabNames[2])) {
                EventBus.getDefault().post(new FavoriteEvent(true, "favorite"));
            }
            if (AppConfig.currentTabName.equals(getString(R.string.myplaylist))) {
                EventBus.getDefault().post(new FavoriteEvent(isOnline, "playlist"));
            }
        }
        if (AppConfig.tabNames.length == 4) {
            if (AppConfig.currentTabName.equals(AppConfig.tabNames[3])) {
                EventBus.getDefault().post(new FavoriteEvent(true, "favorite"));
            }
        }
        // Stores the shown index in a static field of MainActivity, where other code can read it.
        MainActivity.selectedFragment = pos;
        int n = fragments.size();
        for (int i = 0; i < n; i++) {
            if (i != pos) {
                Fragment fragment = fragments.get(i);
                // Only added fragments can be hidden; a fragment never selected is skipped until
                // its first add.
                if (fragment.isAdded()) {
                    ft.hide(fragment);
                }
            }
        }
        Fragment fragment = fragments.get(pos);
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            // Tagging with the title lets findFragmentByTag in onCreateView find this fragment
            // again after the view or activity is recreated.
            ft.add(R.id.fragment_magic, fragment, titles.get(pos));
        }
        // commit schedules the transaction on the main thread rather than applying it at once, and
        // the hides, the show and the add take effect together.
        ft.commit();
    }
}
