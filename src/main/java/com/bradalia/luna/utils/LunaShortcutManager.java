/*
 * Builds and publishes the launcher's dynamic app shortcuts from the houses stored in the local
 * database. init is the entry point. It keeps only houses the current user owns. If exactly one
 * remains, it tries to give each owned lock and each doorbell of that house its own shortcut,
 * using the intent maps from lockIntents and doorbellIntents. Otherwise, or when those would
 * exceed the launcher's per-activity limit, it falls back to one "Open" shortcut per house via
 * createDynamicShortcuts. Every shortcut intent passes through withViewAction first.
 */
package com.bradalia.luna.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.system.videostream.DoorbellStreamController;
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LunaShortcutManager {
    public static final Logger logger = LoggerFactory.getLogger(LunaShortcutManager.class);

    /**
     * withViewAction puts this string into every shortcut intent, as both the extra's key and its
     * value.
     */
    public static final String LAUNCHER_SELF_FIVE = "com.bradalia.luna.shortcuts:helloworld!";

    /**
     * Maps each lock in the house that the current user owns to an intent opening HouseActivity on
     * that house and lock. Because the result is a HashMap, iteration order is not defined, and a
     * house with no owned locks yields an immutable empty map.
     */
    public static Map<Lock, Intent> lockIntents(Context context, House house) {
        ArrayList<Lock> locks = house.houseLocks();
        ArrayList<Lock> ownedLocks = new ArrayList<>();
        User currentUser = User.currentUser();
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, locksSize = locks.size(); i < locksSize; i++) {
            final Lock lock = locks.get(i);
            // Locks the current user does not own are dropped here, so they never get a shortcut.
            if (lock.hasOwner(currentUser)) {
                ownedLocks.add(lock);
            }
        }

        if (ownedLocks.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<Lock, Intent> result = new HashMap<>(ownedLocks.size());

        for (int i = 0, locksSize = ownedLocks.size(); i < locksSize; i++) {
            final Lock lock = ownedLocks.get(i);
            // withViewAction mutates the intent HouseActivity.createIntent returned and stores
            // that same object.
            result.put(lock, withViewAction(HouseActivity.createIntent(context, house.getHouseID(), lock.getID())));
        }

        return result;
    }

    /**
     * Unlike lockIntents, this does not filter by owner, so every doorbell in the house gets an
     * entry. Each value is a three-intent stack meant for ShortcutInfo.Builder.setIntents.
     */
    public static Map<Doorbell, Intent[]> doorbellIntents(Context context, House house) {
        ArrayList<Doorbell> doorbellsList = house.houseDoorbells();
        if (doorbellsList.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<Doorbell, Intent[]> result = new HashMap<>(doorbellsList.size());
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, doorbellsSize = doorbellsList.size(); i < doorbellsSize; i++) {
            Doorbell doorbell = doorbellsList.get(i);
            // With setIntents the launcher shows the last intent, the live stream, and keeps the
            // earlier two beneath it. Back therefore goes to the house screen and then to the
            // keychain. The house intent carries NEW_TASK and CLEAR_TASK.
            result.put(doorbell, new Intent[] {
                    withViewAction(new Intent(context, KeychainActivity.class)),
                    withViewAction(HouseActivity.createIntent(context, house.getHouseID(), doorbell).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    ),
                    withViewAction(DoorbellStreamActivity.createIntent(
                            context,
                            DoorbellStreamController.StreamType.LIVE_STREAM,
                            doorbell,
                            false
                    ))
            });
        }

        return result;
    }

    /**
     * Publishes, and also returns, up to maxNumShortcuts "Open <house name>" shortcuts, one per
     * house. The caller's list is reordered in place.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static ArrayList<ShortcutInfo> createDynamicShortcuts(Context context, List<House> housesList, int maxNumShortcuts) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

        // The list is sorted by House.STANDARD_HOUSE_COMPARATOR and then reversed, so the houses
        // that sort last get the first shortcut slots. With max 4 and six houses, the last four in
        // comparator order are kept.
        if (housesList.size() > 1) {
            Collections.sort(housesList, House.STANDARD_HOUSE_COMPARATOR);
            Collections.reverse(housesList);
        }

        ArrayList<ShortcutInfo> shortcuts = new ArrayList<>(maxNumShortcuts);
        for (int i = 0, housesListSize = housesList.size(); i < housesListSize; i++) {
            if (i >= maxNumShortcuts) {
                break;
            }

            House house = housesList.get(i);
            logger.debug("Added shortcut for {}", house.getHouseID());
            // Shortcut IDs are "house" plus the house ID, so republishing the same house replaces
            // its shortcut rather than adding a duplicate.
            shortcuts.add(new ShortcutInfo.Builder(context, "house" + house.getHouseID())
                    .setIntent(withViewAction(HouseActivity.createIntent(context, house.getHouseID())))
                    .setShortLabel("Open " + house.getName())
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_appshortcut_house))
                    .build());
        }
        shortcutManager.setDynamicShortcuts(shortcuts);

        return shortcuts;
    }

    public static Intent withViewAction(Intent intent) {
        // ShortcutInfo.Builder.build rejects an intent without an action, so every shortcut intent
        // gets ACTION_VIEW here. The intent is changed in place and returned for chaining.
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(LAUNCHER_SELF_FIVE, LAUNCHER_SELF_FIVE);

        return intent;
    }

    public static void init(Context context) {
        // ShortcutManager only exists from API 25, so older devices get no shortcuts at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        final Context applicationContext = context.getApplicationContext();
        ShortcutManager shortcutManager = applicationContext.getSystemService(ShortcutManager.class);
        // Reads houses straight from the database, so init must run off the main thread.
        List<House> houseList = Injector.getBackground().houseRepository().housesFromDB();
        // With no stored houses, any previously published shortcuts are cleared, so none point at
        // houses that are gone.
        if (houseList == null || houseList.isEmpty()) {
            shortcutManager.removeAllDynamicShortcuts();
        } else {
            User currentUser = User.currentUser();
            List<House> arrayList = new ArrayList<>(houseList.size());
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0, size = houseList.size(); i < size; i++) {
                House house = houseList.get(i);
                // Only houses the current user is counted as owner of are considered for any
                // shortcut below.
                if (house.isCalculatedOwner(currentUser)) {
                    arrayList.add(house);
                }
            }

            final int numShortcuts = arrayList.size();
            final int maxNumShortcuts = shortcutManager.getMaxShortcutCountPerActivity();
            logger.debug("Maximum shortcuts allowed is {}", maxNumShortcuts);
            logger.debug("Number of houses: {}", numShortcuts);

            if (numShortcuts == 0) {
                shortcutManager.removeAllDynamicShortcuts();
            } else if (numShortcuts == 1) {
                House house = arrayList.get(0);
                Map<Lock, Intent> locks = lockIntents(applicationContext, house);
                Map<Doorbell, Intent[]> doorbells = doorbellIntents(applicationContext, house);
                // The budget check counts owned locks plus all doorbells, before unnamed ones are
                // skipped below. Example: max 4 with 2 locks and 3 doorbells gives 5 > 4, so the
                // house gets a single "Open" shortcut instead.
                int intentSizes = locks.size() + doorbells.size();
                if (intentSizes <= maxNumShortcuts) {
                    ArrayList<ShortcutInfo> shortcuts = new ArrayList<>(maxNumShortcuts);

                    for (Map.Entry<Lock, Intent> lock : locks.entrySet()) {

                        Lock l = lock.getKey();
                        // Entries without a name are skipped because a shortcut needs a non-empty
                        // short label.
                        if (TextUtils.isEmpty(l.getName())) {
                            continue;
                        }

                        logger.debug("Added shortcut for {}", l.toString());
                        // Locks use rank 2 and doorbells rank 1, so doorbell shortcuts sort ahead
                        // of lock shortcuts.
                        shortcuts.add(new ShortcutInfo.Builder(applicationContext, "lock" + l.toString())
                                .setIntent(lock.getValue())
                                .setShortLabel(l.getName())
                                .setRank(2)
                                .setIcon(Icon.createWithResource(applicationContext, R.drawable.ic_appshortcut_lock))
                                .build());
                    }

                    for (Map.Entry<Doorbell, Intent[]> doorbell : doorbells.entrySet()) {
                        Doorbell d = doorbell.getKey();
                        if (TextUtils.isEmpty(d.getName())) {
                            continue;
                        }
                        logger.debug("Added shortcut for {}", d.toString());
                        // The long label adds "Watch Live Video" because the stack from
                        // doorbellIntents ends on the live stream.
                        shortcuts.add(new ShortcutInfo.Builder(applicationContext, "call" + d.toString())
                                .setIntents(doorbell.getValue())
                                .setShortLabel(d.getName())
                                .setRank(1)
                                .setLongLabel("Watch Live Video - " + d.getName())
                                .setIcon(Icon.createWithResource(applicationContext, R.drawable.ic_appshortcut_doorbell))
                                .build());
                    }
                    shortcutManager.setDynamicShortcuts(shortcuts);
                } else {
                    // The fallback passes a one-element list, so createDynamicShortcuts skips its
                    // sort and publishes exactly one house shortcut.
                    shortcutManager.setDynamicShortcuts(createDynamicShortcuts(
                            applicationContext,
                            Collections.singletonList(house),
                            maxNumShortcuts
                    ));
                }
            } else {
                // With two or more owned houses, no lock or doorbell shortcuts are made, only one
                // per house, up to the limit.
                shortcutManager.setDynamicShortcuts(createDynamicShortcuts(
                        applicationContext,
                        arrayList,
                        maxNumShortcuts
                ));
            }
        }
    }
}
