/*
 * Holds one user's details as a DBFlow model stored in the UserData table. Static finders query by
 * userID. Several constructors copy fields from different user sources. The constructor that takes
 * a User and locks injects a LockRepository first, loads the locks from it when none are given,
 * and then keeps, for each lock, only the user's rule IDs that the lock also has. save writes
 * asynchronously.
 */
package com.bradalia.luna.model.intermediary;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.Injector;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.repository.LockRepository;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserData extends BaseModel{
    private static final Logger LOG = LoggerFactory.getLogger(UserData.class);

    public String userID;

    public String firstName;

    public String lastName;

    public String phone;

    public String email;

    public String pictureUrl;

    /**
     * May be null; getTokens returns an empty map in that case.
     */
    public Map<String, String> tokens;

    public boolean usedAutoUnlock;

    public boolean isEnrolledInOrchestraServices;

    /**
     * Lock ID mapped to the user's rule IDs on that lock; getRuleIDs flattens it and setLockRules
     * adds to it.
     */
    public Map<String, List<String>> lockRules;

    public static @Nullable
    UserData fromDB(String userId) {
        // querySingle gives null when no row has this userID, hence @Nullable.
        return SQLite.select()
                     .from(UserData.class)
                     .where(UserData_Table.userID.eq(userId))
                     .querySingle();
    }


    public static List<UserData> getAll() {
        return SQLite.select()
                     .from(UserData.class)
                     .queryList();
    }

    /**
     * One query with an IN clause over every given ID; IDs with no stored row are simply missing
     * from the result.
     */
    public static Collection<UserData> fromDB(Collection<String> userIds) {
        return SQLite.select()
                     .from(UserData.class)
                     .where(UserData_Table.userID.in(userIds))
                     .queryList();
    }

    /**
     * Only the User-and-locks constructor fills this, through injection; the other constructors
     * leave it null.
     */
    @Inject
    public LockRepository lockRepository;

    public UserData(){
    }

    public UserData(User user) {
        this(user, null);
    }

    public UserData(EntryCodeUser user) {
        firstName = user.getFirstName();
        lastName = user.getLastName();
        userID = user.getUserId();
        phone = user.getPhone();
    }

    public UserData(User user, Collection<Lock> locks) {
        // Injection must run before the null-locks branch below, which calls lockRepository.
        Injector.getBackground().inject(this);
        userID = user.getBestIdentifier();
        firstName = user.getFirstName();
        lastName = user.getLastName();
        phone = user.getPhoneNumber();
        email = user.getEmail();
        pictureUrl = user.getThumbnailUrl();
        // The thumbnail is preferred; the full picture URL is used only when no thumbnail exists.
        if (pictureUrl == null) pictureUrl = user.getPictureUrl();

        tokens = user.getAllTokens();

        usedAutoUnlock = user.hasUsedAutoUnlock();

        isEnrolledInOrchestraServices = user.isEnrolledInOrchestraServices();

        if (locks == null) {
            locks = lockRepository.locksFromDB();
        }

        // Example: user rule IDs {a, b, c} and a lock with rule IDs {b, d} give that lock the list
        // [b]; an empty lock collection leaves an empty map.
        lockRules = new HashMap<>(locks.size());

        Set<String> userRuleIds = user.getRules().keySet();

        // Keep only the user's rules that belong to each lock
        for (Lock lock : locks) {
            // A new copy for each lock, because retainAll changes the set it is called on.
            Set<String> lockRuleIds = new HashSet<>(userRuleIds);
            lockRuleIds.retainAll(lock.getRuleIDs());
            lockRules.put(lock.getID(), new ArrayList<>(lockRuleIds));
        }
    }

    public UserData(String userID){
        this.userID = userID;
    }

    public UserData(User.UserInfo userInfo) {
        firstName = userInfo.FirstName;
        lastName = userInfo.LastName;
        phone = userInfo.getPhoneNo();
        email = userInfo.getEmail();
        userID = userInfo.UserID;
        pictureUrl = userInfo.getThumbnailUrl();
        if (pictureUrl == null) pictureUrl = userInfo.getPictureUrl();
        tokens = userInfo.getUserTokens();
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public List<String> getRuleIDs() {
        // Creating the map when it is null means an unset record returns an empty list instead of
        // failing.
        if (lockRules == null) lockRules = new HashMap<>();

        List<String> ids = new ArrayList<>();

        // Collects the rule lists of every lock into one list; a rule ID shared by two locks
        // appears twice.
        for (Object obj : lockRules.entrySet()) {
            if (obj instanceof Map.Entry) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, List<String>> entry = (Map.Entry<String, List<String>>) obj;
                if (entry.getValue() instanceof List) {
                    ids.addAll(entry.getValue());
                }
            }
        }
        return ids;
    }

    public Map<String, String> getTokens() {
        return tokens == null ? Collections.emptyMap() : tokens;
    }

    public String getUserID(){
        return userID;
    }

    public boolean hasUsedAutoUnlock() {
        return usedAutoUnlock;
    }

    public boolean isEnrolledInOrchestraServices() {
        return isEnrolledInOrchestraServices;
    }

    @Override
    public boolean save() {
        // The warning does not stop the save; the call below still runs with a null userID.
        if (userID == null) LOG.warn("Attempted to save a user without an ID! Cannot write to database");
        // Hands the save to DBFlow's async path, so the row is written later, off the calling
        // thread.
        return async().save();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLockRules(@Nullable List<String> rules, @NonNull Lock lock) {
        // A null list is stored as an empty list; putting under the lock's ID replaces any earlier
        // rules for that lock.
        if (rules == null) rules = Collections.emptyList();

        if (this.lockRules == null) this.lockRules = new HashMap<>(1);

        this.lockRules.put(lock.getID(), rules);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString(){
        return "User: " + userID;
    }
}
