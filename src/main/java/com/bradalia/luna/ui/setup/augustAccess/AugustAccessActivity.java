/*
 * Shows partner integrations in tabs, one tab per tag and one scrolling list of partners per tab.
 * onCreate builds a combined Single but does not subscribe to it. The Single joins partners keyed
 * by id, the tag lists, the user's own app names in lower case and a fetch of the current user's
 * info. Each onResume subscribes on the main thread, stores the tag titles and partner lists,
 * installs a fresh PartnerPagerAdapter and rebuilds the tabs. All pages share one
 * RecycledViewPool, and the page saved in onPause decides which tab is selected when tabs are
 * rebuilt.
 */
package com.bradalia.luna.ui.setup.augustAccess;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.ActivityAugustaccessBinding;
import com.bradalia.luna.databinding.CellAugustAccessBinding;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;
import com.bradalia.luna.ui.setup.augustWorksWith.WorksWithIntegrationActivity;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AugustAccessActivity extends AbstractNavigationActivity {
    public TabLayout tabs;
    public ViewPager viewPager;
    public PartnerPagerAdapter pagerAdapter;

    public RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    public int currentPage = 0;

    public SparseArray<String> tagTitles;
    public SparseArray<List<AugustAccessPartner>> partnersByTag;
    public HashSet<String> myAppNames;
    public Single<Pair<SparseArray<String>, SparseArray<List<AugustAccessPartner>>>> pendingTabData;

    public static final Logger LOG = LoggerFactory.getLogger(AugustAccessActivity.class);

    /**
     * Lowercases the partner name and returns true as soon as any entry of myAppNames contains it
     * as a substring, so partner "Lock" with an app named "smart lock hub" gives true. Entries are
     * expected to be lower case already, as onCreate builds them, and an empty set gives false.
     */
    public static boolean isWorksWithSynced(AugustAccessPartner partner, Set<String> myAppNames) {
        String names = partner.name.toLowerCase();
        boolean isSynced = false;
        for (String a: myAppNames) {
            if (a.contains(names)) {
                isSynced = true;
                break;
            }
        }
        return isSynced;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityAugustaccessBinding binding = ActivityAugustaccessBinding.inflate(getLayoutInflater());
        tabs = binding.accessTabs;
        viewPager = binding.accessViewpager;
        setContentView(binding.getRoot());
        setSupportActionBar((Toolbar) findViewById(R.id.header_toolbar));
        getSupportActionBar().setTitle(getString(R.string.august_access_works_with_title));
        setMenuIconWithNewNotificationDrawable(getDrawable(R.drawable.ic_menu_with_notification));
        setMenuIconWithoutNotificationDrawable(getDrawable(R.drawable.ic_menu));

        // Flattens the partner list into a map keyed by id; a later partner with the same id
        // replaces an earlier one, since the map is filled by put.
        Single<Map<String, AugustAccessPartner>> partnersById = AugustAPIClient.getAugustAccessPartners()
                .flattenAsFlowable(p -> p)
                .toMap(AugustAccessActivity::getPartnerId, Functions.identity(), HashMap::new);

        // Besides producing the set, this stores it in the myAppNames field, which the zip
        // function below reads through isWorksWithSynced.
        Single<HashSet<String>> availWorksWith = AugustAPIClient.getMyApps()
                .map(appNames -> {
                    if (appNames.isEmpty()) {
                        myAppNames = new HashSet<>(0);
                    } else {
                        HashSet<String> lowerCaseMyAppNames = new HashSet<>(appNames.size());
                        int size = appNames.size();
                        for (int i = 0; i < size; i++) {
                            lowerCaseMyAppNames.add(appNames.get(i).name.toLowerCase());
                        }
                        myAppNames = lowerCaseMyAppNames;
                    }
                    return myAppNames;
                });

        // With no current user, pendingTabData stays null, so onResume returns early and no tabs
        // are ever shown.
        if (User.currentUser() != null) {
            // zip emits only after all four sources succeed; an error from any one of them fails
            // the whole Single and reaches the error callback in onResume.
            pendingTabData = Single.zip(partnersById, AugustAPIClient.getAugustAccessPartnerTags(), availWorksWith,
                    User.currentUser().fetchInfo(), (partners, partnerTags, worksWith, fetchedUser) -> {
                        // An empty partner map or tag list yields two empty arrays, so the pager
                        // ends up with zero pages and no tabs.
                        if (partners.isEmpty() || partnerTags.isEmpty()) {
                            return Pair.create(new SparseArray<String>(0), new SparseArray<List<AugustAccessPartner>>(0));
                        } else {
                            // Both arrays are keyed by the tag's index in the server list, and
                            // tags with no known partners are skipped, so keys can have gaps. For
                            // example, with tags 0, 1 and 2 where tag 1 matches nothing, the keys
                            // are 0 and 2. The pager reads them with valueAt, so page positions 0
                            // and 1 show tags 0 and 2.
                            SparseArray<String> tabTitles = new SparseArray<>(partnerTags.size());
                            SparseArray<List<AugustAccessPartner>> partnersByTag = new SparseArray<>(partnerTags.size());
                            int size = partnerTags.size();
                            for (int i = 0; i < size; i++) {
                                AugustAPIClient.PartnerTagResponse tagResponse = partnerTags.get(i);
                                List<String> ids = tagResponse.appItems;
                                ArrayList<AugustAccessPartner> tagPartners = new ArrayList<>(ids.size());
                                int itemCount = ids.size();
                                for (int j = 0; j < itemCount; j++) {
                                    // Ids with no entry in the partner map are dropped without
                                    // notice.
                                    AugustAccessPartner partner = partners.get(ids.get(j));
                                    if (partner != null) {
                                        // The flag is written onto the partner object held in the
                                        // map, so a partner listed under several tags is the same
                                        // object on every page.
                                        partner.worksWithIsSynced = isWorksWithSynced(partner, myAppNames);
                                        tagPartners.add(partner);
                                    }
                                }
                                if (!tagPartners.isEmpty()) {
                                    tabTitles.append(i, tagResponse.tag.toUpperCase());
                                    tagPartners.trimToSize();
                                    partnersByTag.append(i, tagPartners);
                                } else {
                                    LOG.warn("Skipping \"{}\" because we couldn't find any partners for: {}", tagResponse.tag, tagResponse.appItems);
                                }
                            }
                            return Pair.create(tabTitles, partnersByTag);
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pendingTabData = null;
        recycledViewPool.clear();
        if (pagerAdapter != null && pagerAdapter.pageViews != null) {
            pagerAdapter.pageViews.clear();
        }
    }

    @Override
    public void onPause() {
        // Saved here so that populateTabs can select the same tab again after the next resume
        // rebuilds the tabs.
        currentPage = viewPager.getCurrentItem();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingTabData == null) {
            return;
        }
        // Each resume subscribes to the chain again, so the zipped sources run again and the pager
        // receives a new adapter built from the fresh result.
        pendingTabData.observeOn(AndroidSchedulers.mainThread()).as(Rx.autoDispose(this))
                .subscribe(tabData -> {
                    tagTitles = tabData.first;
                    partnersByTag = tabData.second;

                    pagerAdapter = new PartnerPagerAdapter();
                    viewPager.setAdapter(pagerAdapter);

                    bindTabsToPager(tabs, viewPager);
                }, e -> {
                    LOG.error("Error while refreshing AugustAccess/WorksWith info: ", e);
                });
    }

    public final void bindTabsToPager(final TabLayout tabLayout, ViewPager pager) {
        // Page listeners are cleared first because this method runs again on every successful
        // resume, and stale page listeners would otherwise accumulate.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        populateTabs(tabLayout);

        // After the first build, any notifyDataSetChanged on the pager adapter rebuilds the whole
        // tab row.
        pagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                populateTabs(tabLayout);
            }

            @Override
            public void onInvalidated() {
                populateTabs(tabLayout);
            }
        });
    }

    /**
     * Removes every tab and adds one per page with its title, selecting only the tab at
     * currentPage. If currentPage is beyond the new page count, no tab is selected by this call.
     * The closing setPrimaryItem call goes to the PagerAdapter base method, because this adapter
     * does not override it.
     */
    public final void populateTabs(TabLayout tabLayout) {
        tabLayout.removeAllTabs();
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            tabLayout.addTab(tabLayout.newTab()
                    .setText(pagerAdapter.getPageTitle(i))
                    .setCustomView(R.layout.tablayout_custom_tab), i == currentPage);
        }
        pagerAdapter.setPrimaryItem(null, currentPage, null);
    }

    private static String getPartnerId(AugustAccessPartner partner) {
        return partner.id;
    }

    /**
     * Backs one page's RecyclerView. Each row shows a partner's logo, name and tagline, plus a
     * check mark when the partner matched one of the user's apps.
     */
    public class PartnerListAdapter extends RecyclerView.Adapter<PartnerListAdapter.PartnerViewHolder> {
        public List<AugustAccessPartner> partners;

        public class PartnerViewHolder extends RecyclerView.ViewHolder {
            public ImageView logoView;
            public TextView taglineView;
            public TextView nameView;
            public ImageView checkView;

            public AugustAccessPartner partner;

            public PartnerViewHolder(CellAugustAccessBinding dataBinding) {
                super(dataBinding.getRoot());

                logoView = dataBinding.accessIcon;
                nameView = dataBinding.accessTitle;
                taglineView = dataBinding.accessTagline;
                checkView = dataBinding.accessWorkswithCheck;

                dataBinding.cellAccessRipple.setOnClickListener(this::onCellClicked);
            }

            /**
             * Loads the logo with a cross-fade. A synced partner shows the check and drops the
             * tagline's right padding. Otherwise the check is hidden and the tagline gets 30dp of
             * right padding, converted to pixels for the current display density.
             */
            public void bind(@NonNull AugustAccessPartner partner, boolean isSynced) {
                this.partner = partner;

                Glide.with(logoView.getContext())
                        .load(partner.logoURL)
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(logoView);
                nameView.setText(partner.name);
                taglineView.setText(partner.partnerTagline);
                if (isSynced) {
                    checkView.setVisibility(View.VISIBLE);
                    taglineView.setPadding(0, 0, 0, 0);
                } else {
                    checkView.setVisibility(View.GONE);
                    int pad = AugustUtils.dpToPx(30, getResources().getDisplayMetrics());
                    taglineView.setPadding(0, 0, pad, 0);
                }
            }

            /**
             * Works-with partners open the integration screen; every other partner opens the
             * partner detail screen. A tap on a holder that has not been bound yet does nothing.
             */
            public void onCellClicked(View view) {
                if (this.partner != null) {
                    if (this.partner.isWorksWith()) {
                        startActivity(WorksWithIntegrationActivity.createIntent(AugustAccessActivity.this, partner, false));
                    } else {
                        startActivity(AugustAccessPartnerActivity.createIntent(AugustAccessActivity.this, this.partner));
                    }
                }
            }
        }

        /**
         * partners stays null until this runs, and getItemCount reads its size. The list must
         * therefore be set before layout asks for a count; instantiateItem calls this right after
         * setAdapter.
         */
        public void setPartners(List<AugustAccessPartner> partners) {
            this.partners = partners;
            this.notifyDataSetChanged();
        }

        @Override
        public PartnerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            CellAugustAccessBinding dataBinding = CellAugustAccessBinding.inflate(LayoutInflater.from(AugustAccessActivity.this), viewGroup, false);
            return new PartnerViewHolder(dataBinding);
        }

        @Override
        public void onBindViewHolder(PartnerViewHolder partnerViewHolder, int i) {
            AugustAccessPartner partner = partners.get(i);
            partnerViewHolder.bind(partner, partner.worksWithIsSynced);
        }

        @Override
        public int getItemCount() {
            return partners.size();
        }
    }

    /**
     * Each page object is the page's root View itself, which is why isViewFromObject compares the
     * view with the object directly. Page views are cached in pageViews, keyed by position.
     */
    public class PartnerPagerAdapter extends PagerAdapter {
        public SparseArray<View> pageViews;

        PartnerPagerAdapter() {
            // The size given here only sets the initial capacity; the array starts empty.
            pageViews = new SparseArray<>(tagTitles.size());
        }

        @Override
        public int getCount() {
            return tagTitles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return Objects.equals(view, o);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses valueAt, which counts positions, so gaps in the tag keys do not shift the
            // titles.
            return tagTitles.valueAt(position);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View pageView;
            if (position < pageViews.size()) {
                pageView = pageViews.get(position);
            } else {
                pageView = null;
            }
            FragmentManager fm = getSupportFragmentManager();
            if (pageView == null) {
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                pageView = inflater.inflate(R.layout.fragment_access_recycler, container, false);
                if (position < pageViews.size()) {
                    pageViews.put(position, pageView);
                } else {
                    pageViews.append(position, pageView);
                }
            }
            // Cached views were removed from the container in destroyItem, so adding them back
            // here is required for them to show again.
            container.addView(pageView);
            fm.executePendingTransactions();
            RecyclerView list = pageView.findViewById(R.id.access_list_recycler);
            // Every page draws rows from the same pool, so row views scrolled off one tab can be
            // reused on another.
            list.setRecycledViewPool(recycledViewPool);
            list.setHasFixedSize(true);
            // Even a cached page gets a new list adapter and layout manager each time it is
            // instantiated.
            PartnerListAdapter adapter = new PartnerListAdapter();
            list.setAdapter(adapter);
            list.setLayoutManager(new LinearLayoutManager(AugustAccessActivity.this));
            adapter.setPartners(partnersByTag.valueAt(position));
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
