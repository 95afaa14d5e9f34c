/*
 * Models one home as maps of locks and doorbells keyed by device ID, plus separate guest and owner
 * maps keyed by user ID, built from API responses, house-creation results or stored records. Every
 * constructor first chains to the no-arg one, which fills the injected repositories, so the
 * HouseData constructor can already use them to load devices. Methods such as getHouseUsers,
 * houseLocks and getDoors build new collections on each call, while updateHouse, refreshLockInfo
 * and setDoorbellsMap replace the backing maps, sometimes by storing the caller's map itself.
 * Identity is the house ID alone, while deepEquals also compares the name, devices and member IDs.
 */
package com.bradalia.luna.model;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.Injector;
import com.bradalia.luna.constants.UserAccessLevel;
import com.bradalia.luna.model.intermediary.HouseData;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.model.setupv2.CreateHouseResponse;
import com.bradalia.luna.model.utility.Door;
import com.bradalia.luna.model.workswith.NestStructure;
import com.bradalia.luna.network.http.AugustAPIClient;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.unbescape.html.HtmlEscape;

public class House {

    public static final Logger LOG = LoggerFactory.getLogger(House.class);
    public static final String EXTRAS_KEY = "com.bradalia.house_extras_key";
    public static final String NONE_ID = "none";

    /**
     * Sorts by display name, ignoring case, with nameless houses last; for names "barn", null and
     * "Attic" the order is Attic, barn, then the nameless one. getName is used, so names are
     * compared after HTML unescaping.
     */
    public static final Comparator<House> STANDARD_HOUSE_COMPARATOR;

    static {
        STANDARD_HOUSE_COMPARATOR = (lhs, rhs) -> {
            String leftName = lhs.getName();
            String rightName = rhs.getName();
            if(leftName == null && rightName == null){
                return 0;
            }
            if(leftName == null) return 1;
            if(rightName == null) return -1;
            return leftName.compareToIgnoreCase(rightName);
        };
    }


    @Inject
    public DoorbellRepository doorbellRepository;
    @Inject
    public HouseRepository houseRepository;
    @Inject
    public LockRepository lockRepository;
    @Inject
    public LockCapabilitiesRepository lockCapabilitiesRepository;

    /**
     * Only the ID is kept, so the favorite lock is resolved against the current locks map on each
     * read.
     */
    private String favoriteLockID;
    public String imageUrl;

    public static class NestStruct{
        public String StructureID;
        public String StructureName;

        public NestStruct(){}
        public NestStruct(NestStructure structure){
            this.StructureID = structure.structure_id;
            this.StructureName = structure.name;
        }
    }

    public static class NestTemperature {
        public enum TempScale {F, C}
        public TempScale scale;
        public double farenheit;
        public double celsius;
    }

    private String HouseID;
    private String HouseName;
    private NestStruct nestEnabled;
    private NestTemperature[] nestTemp;

    /**
     * Guest members keyed by user ID; the constructors only put entries whose type equals the
     * GUEST level here.
     */
    private HashMap<String, User.UserInfo> users;
    /**
     * Owner members keyed by user ID, filled only from entries whose type equals the OWNER level.
     */
    private HashMap<String, User.UserInfo> superusers;

    private HashMap<String, Lock>  locks  = new HashMap<>();
    private HashMap<String, Doorbell> doorbells = new HashMap<>();

    public House() {
        // This is here to inject the above repositories.
        Injector.getBackground().inject(this);
    }

    public House(String house_id) {
        this();
        HouseID = house_id;
    }

    public House(String house_id, String houseName) {
        this();
        HouseID = house_id;
        HouseName = houseName;
    }

    public House(final AugustAPIClient.CreateHouseResponse response) {
        this();
        this.HouseID = response.HouseID;
        this.HouseName = response.HouseName;
    }

    /**
     * Both maps are sized to the whole user count because the split between guests and owners is
     * not known until the loop below runs.
     */
    public House(final CreateHouseResponse createHouseResponse) {
        this();
        this.HouseID = createHouseResponse.getHouseID();
        this.HouseName = createHouseResponse.getHouseName();


        users = new HashMap<>(createHouseResponse.getUsers().size());
        superusers = new HashMap<>(createHouseResponse.getUsers().size());

        Set<Map.Entry<String, String>> entries = createHouseResponse.getUsers().entrySet();
        for(Map.Entry<String, String> entry : entries){
            User.UserInfo user = new User.UserInfo();

            user.UserID = entry.getKey();
            user.UserType = entry.getValue();

            // Each entry's value is the raw access level; levels other than GUEST and OWNER are
            // dropped and appear in neither map.
            if (user.UserType.equals(UserAccessLevel.GUEST.getLevel())) {
                users.put(entry.getKey(), user);
            } else if (user.UserType.equals(UserAccessLevel.OWNER.getLevel())) {
                superusers.put(entry.getKey(), user);
            }
        }

    }

    /**
     * Takes the device maps and the Nest structure straight from the response object, so they are
     * shared with it rather than copied.
     */
    public House(final AugustAPIClient.HouseInfoResponse response) {
        this();
        this.HouseID = response.HouseID;
        this.HouseName = response.HouseName;
        this.imageUrl = response.getImageUrl();
        this.doorbells = response.getDoorbells();
        this.locks = response.getLocks();
        this.nestEnabled = response.nestEnabled;


        users = new HashMap<>(response.users.size());
        superusers = new HashMap<>(response.users.size());

        Set<Map.Entry<String, User.UserInfo>> entries = response.users.entrySet();
        for(Map.Entry<String, User.UserInfo> entry : entries){
            // Reuses the response's UserInfo object and overwrites its UserID with the map key, so
            // the key is the ID that takes effect.
            User.UserInfo user = entry.getValue();
            user.UserID = entry.getKey();

            if (user.UserType.equals(UserAccessLevel.GUEST.getLevel())) {
                users.put(entry.getKey(), user);
            } else if (user.UserType.equals(UserAccessLevel.OWNER.getLevel())) {
                superusers.put(entry.getKey(), user);
            }
        }
    }

    /**
     * Placeholder house with the NONE_ID identifier; because equals compares only IDs, every such
     * house equals every other one.
     */
    public static House noneHouse(){
        House house = new House(NONE_ID);
        house.HouseName = "None";

        return house;
    }
    /**
     * Devices are looked up by ID in local storage, and IDs with no stored record are skipped, so
     * the maps can hold fewer entries than the ID lists.
     */
    public House(final HouseData desire) {
        this();
        this.HouseID = desire.getHouseID();
        this.HouseName = desire.getHouseName();
        this.imageUrl = desire.getPictureUrl();

        for (String currentId : desire.getDoorbellIDs()) {
            Doorbell thisdoorbell = doorbellRepository.doorbellFromDB(currentId);
            if (thisdoorbell != null) {
                doorbells.put(currentId, thisdoorbell);
            }
        }

        for (String currentID : desire.getLockIDs()) {
            Lock thislock = lockRepository.lockFromDB(currentID);
            if (thislock != null) {
                locks.put(currentID, thislock);
            }
        }

        if ( desire.getNestStructureID() != null ) {
            NestStruct struct = new NestStruct();
            struct.StructureID = desire.getNestStructureID();
            struct.StructureName = desire.getNestStructureName();
            this.nestEnabled = struct;
        }

        users = new HashMap<>(desire.getUserIDs().size());
        // Only the users that User.getFromDB returns become guests; the result is copied into a
        // list before iterating.
        for (User user : new ArrayList<>(User.getFromDB(desire.getUserIDs()))) {
            users.put(user.getUserID(), user.toUserInfo());
        }

        superusers = new HashMap<>(desire.getSuperUserIDs().size());
        // Unlike guests, an owner with no stored record is still kept as a bare User built from
        // the ID, so the owner map has one entry per distinct superuser ID.
        for (String currentSuper : desire.getSuperUserIDs()) {
            User theUser = User.getFromDB(currentSuper);
            if (theUser == null) {
                theUser = new User(currentSuper);
            }
            superusers.put(currentSuper, theUser.toUserInfo());
        }

    }


    /**
     * Stores the unescaped text back into HouseName, so later calls and deepEquals work on the
     * decoded name. If unescaping throws, the stack trace is printed and the stored name is
     * returned unchanged.
     */
    public String getName() {
        try {
            // unescaping names that have HTMLentities to decode back
            return HouseName = HtmlEscape.unescapeHtml(HouseName);
        }catch (Exception e){
            e.printStackTrace();
        }
        return HouseName;
    }

    public void setName(String HouseName) {
        this.HouseName = HouseName;
    }

    public String getHouseID() {
        return HouseID;
    }

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Uploads the image, then fetches the house again whatever Boolean the upload emitted, and
     * merges that fetched House into this one; a failure at either step reaches the subscriber as
     * an error instead of TRUE.
     */
    public Single<Boolean>  updatePicture(final Uri imageUri, final Context context) {
        return AugustAPIClient.uploadHouseImage(imageUri, HouseID, context)
            .flatMap(success -> AugustAPIClient.getHouseInfo(HouseID))
            .map(houseInfo -> {
                updateHouse(houseInfo);
                return Boolean.TRUE;
            });
    }

    /**
     * Merges field by field, keeping the current value wherever the incoming one is null;
     * superusers and the Nest structure are not touched here.
     */
    public void updateHouse(final House fromAPI) {

        this.HouseID = fromAPI.HouseID != null ? fromAPI.HouseID : this.HouseID;
        this.HouseName = fromAPI.HouseName != null ? fromAPI.HouseName : this.HouseName;
        this.imageUrl  = fromAPI.imageUrl != null ? fromAPI.imageUrl : this.imageUrl;

        this.locks = fromAPI.locks != null ? fromAPI.locks : this.locks;
        this.doorbells = fromAPI.doorbells != null ? fromAPI.doorbells :this.doorbells;
        this.nestTemp = fromAPI.nestTemp != null ? fromAPI.nestTemp : this.nestTemp;
        this.favoriteLockID = fromAPI.favoriteLockID != null ? fromAPI.favoriteLockID : this.favoriteLockID;

        // Users is the one field that is cleared rather than kept when the incoming house has
        // none.
        this.users = fromAPI.users != null ? fromAPI.users : new HashMap<>(0);
    }

    @Nullable
    public NestStruct getNestStructure(){
        return this.nestEnabled;
    }

    /**
     * Clearing the structure also drops the temperature readings, so getFormattedTemperature then
     * returns null.
     */
    public void setNestStructure(final NestStruct structure) {
        this.nestEnabled = structure;
        if (this.nestEnabled == null){
            this.nestTemp = null;
        }
    }

    public boolean hasNestEnabled() {
        return this.nestEnabled != null;
    }

    public void setNestTemperature(NestTemperature[] nestTemp){
        this.nestTemp = nestTemp;
    }

    /**
     * Whole values print without a decimal part, so 72.0 gives "72" while 72.5 gives "72.5".
     */
    private static String getTemp(NestTemperature nestTemp, boolean isDegreesCelsius){
        if (isDegreesCelsius){
            return nestTemp.celsius == (long)nestTemp.celsius ?
                    Integer.toString((int) nestTemp.celsius) :
                    Double.toString(nestTemp.celsius);
        }
        return nestTemp.farenheit == (long)nestTemp.farenheit ?
                Integer.toString((int) nestTemp.farenheit) :
                Double.toString(nestTemp.farenheit);
    }

    /**
     * gets the formatted temperature string so we don't have to have the formatting code
     * anywhere else
     * @return Temperature formatted in the correct units as a string.
     */
    public String getFormattedTemperature() {
        // Null means there is no reading at all. With a non-null first entry, the array needs at
        // least two slots because index 1 is read next.
        if (nestTemp == null || nestTemp[0] == null){
            return null;
        } else if (nestTemp[1] == null){
            // A single reading equal to Integer.MIN_VALUE in either unit yields an empty string
            // instead of a number.
            if (nestTemp[0].farenheit == Integer.MIN_VALUE ||
                    nestTemp[0].celsius == Integer.MIN_VALUE){
                return "";
            }
            return  getTemp(nestTemp[0], nestTemp[0].scale == NestTemperature.TempScale.C) +
                    "\u00B0";
        } else {
            // Both ends of the range use the first entry's scale; for 68 and 72 in F the result is
            // "68‒72°", joined by a figure dash.
            boolean isDegreeCelcius = nestTemp[0].scale == NestTemperature.TempScale.C;

            return String.format("%s\u2012%s\u00B0",
                    getTemp(nestTemp[0], isDegreeCelcius),
                    getTemp(nestTemp[1], isDegreeCelcius));
        }
    }

    public boolean hasUsers(){ return users != null && users.size() > 0; }

    public boolean hasUser(User user) {
        return (users != null && users.containsKey(user.getUserID()));
    }

    /**
     * Creates an empty guest map on first use, then wraps each stored UserInfo in a new User, so
     * changes to the returned map do not reach this house.
     */
    public Map<String, User> getHouseUsers() {
        if ( users == null ) {
            users = new HashMap<>(0);
        }
        Map<String, User> mappedUsers = new HashMap<>(users.size());
        for (Map.Entry<String, User.UserInfo> entry : users.entrySet()) {
            mappedUsers.put(entry.getKey(), new User(entry.getValue()));
        }

        return mappedUsers;
    }

    // all users -- including superusers
    public Map<String, User> getAllUsers() {
        // Owners are added after guests, so a user ID present in both maps ends up with its owner
        // entry.
        Map<String, User> allUsers = new HashMap<>(getHouseUsers());
        allUsers.putAll(getSuperUsers());
        return allUsers;
    }

    public boolean hasSuperusers(){ return superusers != null && superusers.size() > 0; }

    public boolean hasOwner(User user) {
        return (superusers != null && superusers.containsKey(user.getUserID()));
    }

    public Map<String, User> getSuperUsers() {
        if ( superusers == null ) {
            superusers = new HashMap<>(0);
        }
        Map<String, User> mappedSuperUsers = new HashMap<>(superusers.size());

        for (Map.Entry<String, User.UserInfo> entry : superusers.entrySet()) {
            mappedSuperUsers.put(entry.getKey(), new User(entry.getValue()));
        }
        return mappedSuperUsers;
    }

    /**
     * This calculates ownership based on the API data. This should not be used unless absolutely
     * necessary! Use hasOwner() instead and stay above the API.
     */
    public boolean isCalculatedOwner(final User user){

        if( hasDoorbells() ){
            return true;
        }
        if( hasLocks() ){
            // Otherwise ownership comes from the locks: the first lock that reports the user as an
            // owner ends the search with true.
            for(Lock l : locks.values() ){
                if( l.hasOwner(user) ){
                   return true;
                }
            }
        }
        return false;
    }


    /**
     * The returned list is new, but its Lock objects are the ones in the map, so the capabilities
     * set here stay on them.
     */
    public ArrayList<Lock> houseLocks() {
        if (hasLocks()) {

            ArrayList<Lock> houseLocks = new ArrayList<>(locks.values());
            lockCapabilitiesRepository.setLockCapabilitiesForLocks(houseLocks);
            return houseLocks;
        }
        return new ArrayList<>();
    }

    /**
     * Ownership is checked against the signed-in user; with no locks the shared immutable empty
     * list is returned, so callers must not add to it.
     */
    public List<Lock> ownedLocks(){
        if( hasLocks() ){
            List<Lock> ownerLocks = new ArrayList<>();

            for(Lock l : locks.values()){
                if( l.hasOwner(User.currentUser()) ){
                    ownerLocks.add(l);
                }
            }
            return ownerLocks;
        }
        return Collections.emptyList();
    }

    public boolean hasLocks(){
        return this.locks != null && this.locks.size() > 0;
    }

    public boolean hasDoorbells() {
        return this.doorbells != null && this.doorbells.size() > 0;
    }

    /**
     * Removes by the lock's ID, not by object identity.
     */
    public void removeLock(Lock lock) {
        locks.remove(lock.getID());
    }

    public ArrayList<Doorbell> houseDoorbells() {
        if (hasDoorbells()) {
            return new ArrayList<>(doorbells.values());
        }
        return new ArrayList<>();
    }

    public Doorbell getDoorbell(@NonNull String doorbellId){
        if (hasDoorbells()) {
            return doorbells.get(doorbellId);
        }
        return null;
    }

    public void removeDoorbell(Doorbell doorbell) {
        doorbells.remove(doorbell.getID());
    }

    /**
     * Builds doors from doorbells first, then from locks that the signed-in user owns. The set's
     * de-duplication relies on Door's equals and hashCode.
     */
    public Set<Door> getDoors(){
        Set<Door> doors = new HashSet<>(locks.size() + doorbells.size());
        if(hasDoorbells()){
            for (Doorbell bell : doorbells.values()) {
                Door door;
                // A doorbell whose lockID is not in this house's lock map still gives a door, with
                // a null lock and a null keypad.
                if(bell.hasLock()) {
                    Lock lock = locks.get(bell.lockID);
                    door = new Door(lock, bell, lock == null ? null : lock.getKeypad());
                } else {
                    door = new Door(null, bell, null);
                }
                doors.add(door);
            }
        }

        // Locks are added as lock-only doors even when a doorbell door above already holds them;
        // only Door's equals decides whether both are kept.
        if( hasLocks() ) {
            for(Lock l : locks.values()){
                if(l.hasOwner(User.currentUser())){
                    doors.add(new Door(l, null, l.getKeypad()));
                }
            }
        }

        return doors;
    }

    /**
     *  This will add doorbells even if they don't already exist in the list.
     */
    public List<Doorbell> setDoorbellsMap(Map<String, Doorbell> doorbellToPut){
        // A HashMap is stored as is, so later changes to the caller's map show up here; any other
        // map type is copied.
        if (doorbellToPut instanceof HashMap<?, ?>){
            this.doorbells = (HashMap<String, Doorbell>) doorbellToPut;
        } else {
             this.doorbells = new HashMap<>(doorbellToPut);
        }
        return new ArrayList<>(doorbellToPut.values());
    }

    /**
     * Only uploads the image; unlike updatePicture, this house's imageUrl is not refreshed.
     */
    public Single<Boolean> setHouseImage(String resultUri, Context l){
        return AugustAPIClient.uploadHouseImage(Uri.parse(resultUri), this.HouseID, l);
    }

    public Single<Boolean> setHouseImageRx(Uri pictureUri, Context l ) {
        return AugustAPIClient.uploadHouseImage(pictureUri, getHouseID(), l);
    }

    /**
     * Each current lock is refreshed through the lock repository with up to two retries. The
     * emitted map then replaces the lock map, by reference if it is a HashMap, and its values are
     * emitted as a list.
     */
    public Single<List<Lock>> refreshLockInfo(){
        return houseRepository.refreshDeviceInfo(houseLocks(), lock -> lockRepository.updateLockInfo(lock).retry(2L))
                .map(locksDoesntExist -> {
                    if (locksDoesntExist instanceof HashMap<?, ?>) {
                        locks = (HashMap<String, Lock>) locksDoesntExist;
                    } else {
                        locks = new HashMap<>(locksDoesntExist);
                    }
                    return new ArrayList<>(locksDoesntExist.values());
                });
    }

    public void setFavoriteLock(final Lock favoriteLock){
        LOG.debug("Setting favorite lock to {}", favoriteLock);
        if(favoriteLock == null){
            this.favoriteLockID = null;
        } else {
            this.favoriteLockID = favoriteLock.getID();
        }
    }

    // If no favorite is set and there is only one lock, that lock is returned.
    @Nullable
    public Lock getFavoriteLock() {
        // If we don't have a list of locks, then we DON'T KNOW that.
        if( this.locks == null){
            return null;
        }

        // If we have a specific favorite, return that.
        if(this.favoriteLockID != null){
            return this.locks.get(this.favoriteLockID);
        }

        // If we don't have a specific favorite lock, and there's only one lock in the list,
        // then that's the favorite lock.
        if(this.locks.size() == 1 ){
            // The single lock's ID is stored as the favorite, so it stays the favorite even after
            // more locks are added.
            String firstAndOnlyID = (String)locks.keySet().toArray()[0];
            this.favoriteLockID = firstAndOnlyID;
            return locks.get(firstAndOnlyID);
        }
        return null;
    }

    /**
     * Compares in order ID, name, lock set, doorbell set, owner IDs and guest IDs, returning false
     * at the first difference and logging which check failed. Members are compared by ID only, not
     * by their details.
     */
    public boolean deepEquals(House rhs){
        if(! HouseID.equals(rhs.HouseID) ) {
            LOG.debug("Deep Equals: House ID {} vs {}", HouseID, rhs.HouseID);
            return false;
        }
        if(! getName().equals(rhs.getName() ) ) {
            LOG.debug("Deep Equals: House Name {} vs {}", getName(), rhs.getName());
            return false;
        }
        boolean myLocks = hasLocks();
        boolean theirLocks = rhs.hasLocks();
        // Passes exactly when both sides have locks or both have none; when both have them, sizes
        // and then Lock sets must match.
        if(myLocks && theirLocks || myLocks == theirLocks){
            if(myLocks){
                if(locks.size() != rhs.locks.size()){
                    LOG.debug("Deep Equals: Locks {} vs {}", locks.size(), rhs.locks.size());
                    return false;
                }
                HashSet<Lock> mySet = new HashSet<>(locks.values());
                HashSet<Lock> theirSet = new HashSet<>(rhs.locks.values());
                if(!mySet.equals(theirSet)){
                    LOG.debug("Deep Equals: Locks {} vs {}", mySet, theirSet);
                    return false;
                }
            }
        } else {
            LOG.debug("Deep Equals: hasLocks {} vs {}", myLocks, theirLocks);
            return false;
        }

        myLocks = hasDoorbells();
        theirLocks = rhs.hasDoorbells();
        if(myLocks && theirLocks || myLocks == theirLocks){
            if(myLocks){
                if(doorbells.size() != rhs.doorbells.size()){
                    LOG.debug("Deep Equals: Doorbells {} vs {}", doorbells.size(), rhs.doorbells.size());
                    return false;
                }
                HashSet<Doorbell> mySet = new HashSet<>(doorbells.values());
                HashSet<Doorbell> theirSet = new HashSet<>(rhs.doorbells.values());
                if(!mySet.equals(theirSet)){
                    LOG.debug("Deep Equals: Doorbells {} vs {}", mySet, theirSet);
                    return false;
                }
            }
        } else {
            LOG.debug("Deep Equals: hasDoorbells {} vs {}", myLocks, theirLocks);
            return false;
        }

        // The same boolean is reused here for the owner check; sizes are compared before key sets
        // so a mismatch in count exits early.
        myLocks = hasSuperusers();
        if ( myLocks != rhs.hasSuperusers() ) {
            LOG.debug("Deep Equals: superuser was added or removed from the house");
            return false;
        }
        else if (myLocks) {
            if ( superusers.size() != rhs.superusers.size() ) {
                LOG.debug("Deep Equals: some user was added or deleted from superuser list");
                return false;
            }
            else if ( !superusers.keySet().equals(rhs.superusers.keySet()) ) {
                LOG.debug("Deep Equals: superuser was added or removed from the house");
                return false;
            }
        }

        // we may not be interested on house users since we never really create
        // them directly; they're stored in the user object itself.
        myLocks = hasUsers();
        if (myLocks != rhs.hasUsers()) {
            LOG.debug("Deep Equals: user was added or removed from the house");
            return false;
        }
        else if (myLocks) {
            if ( users.size() != rhs.users.size() ) {
                LOG.debug("Deep Equals: some user was added or deleted from superuser list");
                return false;
            }
            else if ( !users.keySet().equals(rhs.users.keySet()) ) {
                LOG.debug("Deep Equals: superuser was added or removed from the house");
                return false;
            }
        }

        return true;
    }

    /**
     * Two houses are equal when their IDs match, including when both IDs are null; devices, name
     * and members are ignored, so deepEquals is needed to detect content changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        House house = (House) o;

        return HouseID != null ? HouseID.equals(house.HouseID) : house.HouseID == null;

    }

    @Override
    public int hashCode() {
        return HouseID != null ? HouseID.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Calls houseLocks, so printing a house also sets capabilities on its locks. Each device
        // keeps a trailing separator, for example "Home::h1:: Locks: [Front(L1) | ] Doorbells:
        // []".
        StringBuilder description = new StringBuilder(getName())
                .append("::").append(getHouseID())
                .append(":: Locks: [");

        for (Lock lock : houseLocks()) {
            description.append(lock.getName())
                    .append("(").append(lock.getID()).append(") | ");
        }

        description.append("]");

        description.append(" Doorbells: [");
        for (Doorbell doorbell : houseDoorbells()){
            description.append(doorbell.getName())
                    .append("(").append(doorbell.getID()).append(") | ");
        }

        description.append("]");

        return description.toString();
    }

    // True if the given user is the sole owner of at least one lock.
    public boolean isLockOwnerOnly(String currentUserId) {
        // Locks with two or more owners never count; for a lone owner, the IDs are compared with
        // equals.
        for (Lock h : houseLocks()) {
            Set<User> owners = h.getOwners();
            if (owners.size() == 1) {
                for (User owner : owners) {
                    if (owner.getUserID().equals(currentUserId)) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

}
