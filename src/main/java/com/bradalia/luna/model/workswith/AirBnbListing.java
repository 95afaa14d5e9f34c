/*
 * Holds one Airbnb listing read from a JSON chunk and turns its lock access into display rows.
 * toAirBnbListing reads id, name, a "locks" array and an "access" array, looks up each lock ID in
 * the injected LockRepository, and fills the lock, access, app-lock-ID and keypad-ID sets on a new
 * instance. getAllListingWithEnabledDevices lists the devices the listing already uses.
 * getEligibleDevicesForListing walks the current user's houses and marks which locks and keypads
 * the listing holds. Both need the sets filled first, and the house walk also sets keypadRequired
 * as a side effect.
 */
package com.bradalia.luna.model.workswith;

import com.bradalia.luna.Injector;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.utility.Door;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//customize API for airbnb
public class AirBnbListing {

  private static final Logger LOG = LoggerFactory.getLogger(AirBnbListing.class);

  /**
   * Row kinds shared by both row classes: HEADER starts a listing or house group, LOCK stands for
   * app access to a lock, and KEYPAD stands for keypad access to that same lock.
   */
  public enum AirbnbItemType {
    HEADER,
    LOCK,
    KEYPAD
  }


  public String id; // listing id
  public String name; // listing name;

  /**
   * Access entries whose lock the repository found; stays null if toAirBnbListing returned early
   * because there was no current user.
   */
  private Set<Access> associatedAccess;

  private Set<Lock> associatedLocks;
  /**
   * IDs of locks with app access; getAccessListByHouse ticks a LOCK row when its lock ID is here.
   */
  private Set<String> associateLockIDs;
  /**
   * IDs of locks with keypad access; these tick KEYPAD rows in the same way.
   */
  private Set<String> associatedKeypads;
  /**
   * Only ever set to true, by getAccessListByHouse, when a lock takes entry codes but gets no
   * KEYPAD row.
   */
  private boolean keypadRequired;

  @Inject
  public LockRepository lockRepository;


  /**
   * Injection runs in the constructor, so every instance, including the one toAirBnbListing
   * builds, has lockRepository before any lookup.
   */
  public AirBnbListing() {
    Injector.get().inject(this);
  }


  public static class Access {
    public String lockID;
    public boolean appAccess;
    public boolean keypadAccess;

    public Access(String lockID, boolean appAccess, boolean keypadAccess) {
      this.lockID = lockID;
      this.appAccess = appAccess;
      this.keypadAccess = keypadAccess;
    }

    private boolean hasAppAccess() {
      return appAccess;
    }

    private boolean isKeypadAccess() {
      return keypadAccess;
    }

    public String getLockID() {
      return lockID;
    }

    public void setAppAccess(boolean appAccess) {
      this.appAccess = appAccess;
    }

    public void setKeypadAccess(boolean keypadAccess) {
      this.keypadAccess = keypadAccess;
    }

    public JsonObject toJson() {
      JsonObject jsonObject = new JsonObject();
      jsonObject.addProperty("appAccess", appAccess);
      jsonObject.addProperty("keypadAccess", keypadAccess);
      return jsonObject;
    }

    @Override
    public String toString() {
      return " Access[ lockID : " + lockID + " appAccess : " + appAccess
          + " keypadAccess : " + keypadAccess + "]";
    }

    /**
     * Expects lockID, appAccess and keypadAccess keys; Gson's get returns null for a missing key,
     * so the getAs call then throws.
     */
    public Access(JsonObject jsonObject) {
      lockID = jsonObject.get("lockID").getAsString();
      appAccess = jsonObject.get("appAccess").getAsBoolean();
      keypadAccess = jsonObject.get("keypadAccess").getAsBoolean();
    }
  }

  /**
   * One row of the device list for a listing; {@code access} marks whether the listing has it.
   */
  public static class AirbnbDeviceItem {

    public AirbnbItemType type;
    public String title;
    public Lock lock;
    public boolean access;


    public boolean getAccess() {
      return access;
    }

    public Lock getLock() {
      return lock;
    }

    public String getTitle() {
      return title;
    }

    public AirbnbItemType getType() {
      return type;
    }

    public void setAccess(boolean access) {
      this.access = access;
    }

    private AirbnbDeviceItem(AirbnbItemType type, String title, Lock lock, boolean access) {
      this.type = type;
      this.title = title;
      this.lock = lock;
      this.access = access;
    }
  }

  /**
   * One row of the enabled-devices list; subTitle holds the lock's house name, or null on the
   * header row.
   */
  public static class AirbnbListingItem {

    public AirbnbItemType type;
    public String title;
    public AirBnbListing listing;
    public String subTitle;


    public AirbnbListingItem(AirbnbItemType type, String title, AirBnbListing listing,
        String subTitle) {
      this.type = type;
      this.listing = listing;
      this.title = title;
      this.subTitle = subTitle;
    }

    public AirBnbListing getListing() {
      return listing;
    }

    public String getSubTitle() {
      return subTitle;
    }

    public String getTitle() {
      return title;
    }

    public AirbnbItemType getType() {
      return type;
    }

  }

  /**
   * Adds one LOCK row per locked door, ticked when the lock ID is in associateLockIDs. A KEYPAD
   * row is added only when isFirstAugustLock is false, the lock takes entry codes and it has a
   * bridge. Example: a bridged entry-code lock gives two rows, while the same lock without a
   * bridge gives one LOCK row and sets keypadRequired. associateLockIDs and associatedKeypads must
   * be set before this runs.
   */
  private List<AirbnbDeviceItem> getAccessListByHouse(House house) {
    List<AirbnbDeviceItem> airbnbItemList = new ArrayList<>();
    for (Door door : house.getDoors()) {
      if (door.hasLock()) {
        Lock lock = door.getLock();
        AirbnbDeviceItem lockItem = new AirbnbDeviceItem(AirbnbItemType.LOCK, lock.getName(), lock,
            false);
        if (associateLockIDs.contains(lock.getID())) {
          lockItem.setAccess(true);
        }
        airbnbItemList.add(lockItem);

        if (!lock.getCapabilities().isFirstAugustLock() && lock.supportsEntryCodes()
            && lock.hasBridge()) {
          AirbnbDeviceItem keypadItem = new AirbnbDeviceItem(AirbnbItemType.KEYPAD,
              lock.getName() + " Keypad", lock, false);
          if (associatedKeypads.contains(lock.getID())) {
            keypadItem.setAccess(true);
          }
          airbnbItemList.add(keypadItem);
        } else {
          if (lock.supportsEntryCodes()) {
            keypadRequired = true;
          }
        }
      }
    }
    return airbnbItemList;
  }

  /**
   * Starts with a HEADER row titled with the listing name. For each stored access it adds a LOCK
   * row if appAccess is set, and a KEYPAD row if keypadAccess is set and the lock takes entry
   * codes. Row order follows the set's iteration order. Each lock is looked up again for its name
   * and house name.
   */
  public List<AirbnbListingItem> getAllListingWithEnabledDevices() {
    List<AirbnbListingItem> list = new ArrayList<>();
    list.add(new AirbnbListingItem(AirbnbItemType.HEADER, name, this, null));

    for (Access associatedAccess : associatedAccess) {
      Lock lock = lockRepository.lockFromDB(associatedAccess.getLockID());
      String lockName = lock.getName();

      if (associatedAccess.appAccess) {
        list.add(new AirbnbListingItem(AirbnbItemType.LOCK, lockName, this, lock.getHouseName()));
      }

      if (lock.supportsEntryCodes()) {
        if (associatedAccess.keypadAccess) {
          list.add(new AirbnbListingItem(AirbnbItemType.KEYPAD, lockName + " Keypad", this,
              lock.getHouseName()));
        }
      }

    }
    return list;
  }

  /**
   * Puts a HEADER row before each of the current user's houses that yields device rows; houses
   * with no locked doors add nothing.
   */
  public List<AirbnbDeviceItem> getEligibleDevicesForListing() {
    List<House> houseList = User.currentUser().getHouses();
    List<AirbnbDeviceItem> lockList = new ArrayList<>(houseList.size());
    for (House house : houseList) {
      List<AirbnbDeviceItem> itemList = getAccessListByHouse(house);
      if (itemList != null && !itemList.isEmpty()) {
        lockList.add(new AirbnbDeviceItem(AirbnbItemType.HEADER, house.getName(), null, true));
        lockList.addAll(getAccessListByHouse(house));
      }
    }
    return lockList;
  }

  public String getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public boolean isKeypadRequired() {
    return keypadRequired;
  }

  /**
   * Builds and returns a new listing; this instance supplies only its repository. If either array
   * is non-empty and there is no current user, it returns early, and the later sets stay null.
   */
  public AirBnbListing toAirBnbListing(JsonObject listingChunk) {
    LOG.debug("Response from airbnb :{}", listingChunk);
    AirBnbListing airBnbListing = new AirBnbListing();
    airBnbListing.id = listingChunk.get("id").getAsString();
    airBnbListing.name = listingChunk.get("name").getAsString();

    // deserialize the lock id json array
    JsonArray airbnbLocks = listingChunk.getAsJsonArray("locks");
    List<String> associatedLockIds = new ArrayList<>();
    for (JsonElement jsonLock : airbnbLocks) {
      associatedLockIds.add(jsonLock.getAsString());
    }

    // An empty locks array is valid and gives an empty set without any repository lookup.
    if (associatedLockIds.isEmpty()) {
      airBnbListing.associatedLocks = Collections.emptySet();
    } else if (User.currentUser() == null) {
      return airBnbListing;
    } else {
      // Lock IDs the repository cannot find are dropped, so the set can be smaller than the array.
      Set<Lock> associatedLocks = new HashSet<>(airbnbLocks.size());
      for (String lockId : associatedLockIds) {
        Lock lock = lockRepository.lockFromDB(lockId);
        if (lock != null) {
          associatedLocks.add(lock);
        }
      }
      airBnbListing.associatedLocks = associatedLocks;
    }

    // deserialize the access associations json array.
    JsonArray airbnbAccessAssociation = listingChunk.getAsJsonArray("access");
    List<Access> associatedAccess = new ArrayList<>();
    for (JsonElement jsonAccess : airbnbAccessAssociation) {
      associatedAccess.add(new Access(jsonAccess.getAsJsonObject()));
    }

    if (associatedAccess.isEmpty()) {
      airBnbListing.associatedAccess = Collections.emptySet();
      airBnbListing.associateLockIDs = Collections.emptySet();
      airBnbListing.associatedKeypads = Collections.emptySet();
    } else if (User.currentUser() == null) {
      return airBnbListing;
    } else {
      Set<Access> airbnbAssociatedAccess = new HashSet<>(airbnbAccessAssociation.size());
      Set<String> associateLockID = new HashSet<>(airbnbAccessAssociation.size());
      Set<String> associatedKeypadID = new HashSet<>(airbnbAccessAssociation.size());

      // Entries whose lock is unknown are left out of all three sets. The rest go into
      // associateLockIDs by appAccess and into associatedKeypads by keypadAccess, so an entry with
      // both flags puts its ID in both.
      for (Access access : associatedAccess) {
        Lock lock = lockRepository.lockFromDB(access.getLockID());
        if (lock == null) {
          continue;
        }
        airbnbAssociatedAccess.add(access);

        if (access.hasAppAccess()) {
          associateLockID.add(access.getLockID());
        }

        if (access.isKeypadAccess()) {
          associatedKeypadID.add(access.getLockID());
        }
      }
      airBnbListing.associatedAccess = airbnbAssociatedAccess;
      airBnbListing.associateLockIDs = associateLockID;
      airBnbListing.associatedKeypads = associatedKeypadID;
    }
    return airBnbListing;
  }

  @Override
  public String toString() {
    return "AirbnbListing[ name : " + name + " associatedLocks : " + associatedLocks
        + " associatedAccess : " + associatedAccess + "]";
  }
}
