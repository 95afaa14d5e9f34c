/*
 * Holds a flattened, storable copy of a house. The constructor reads a House and keeps only the
 * IDs of its locks and doorbells, the keys of its user and super-user maps, and the Nest structure
 * fields when Nest is enabled. The list getters never return null. save goes to a background
 * thread, while syncSave saves on the calling thread.
 */
package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cached copy of a {@link House}'s data, keeping the IDs of its locks, doorbells and users
 * instead of the {@link Lock} and {@link Doorbell} models.
 */
public class HouseData extends BaseModel {

  public String houseID;

  public String name;

  public String pictureUrl;

  public String nestStructureID;

  public String nestStructureName;


  /**
   * Raw List fields; HouseData_Table stores each one as a single text column through its
   * StringListConverter.
   */
  public List lockIDs = new ArrayList<String>();

  public List userIDs = new ArrayList<String>();

  public List superUserIDs = new ArrayList<String>();

  public List doorbellIDs = new ArrayList<String>();

  public HouseData() {}

  public HouseData(House house) {
    houseID = house.getHouseID();
    name = house.getName();
    pictureUrl = house.getImageUrl();

    ArrayList<Lock> locks = house.houseLocks();
    for (int i = 0, size = locks.size(); i < size; i++) {
      lockIDs.add(locks.get(i).getID());
    }

    ArrayList<Doorbell> doorbells = house.houseDoorbells();
    for (int i = 0, size = doorbells.size(); i < size; i++) {
      doorbellIDs.add(doorbells.get(i).getID());
    }

    Map<String, ?> users = house.getHouseUsers();
    // Only the map keys are kept; the values are dropped.
    for (Map.Entry<String, ?> entry : users.entrySet()) {
      userIDs.add(entry.getKey());
    }

    Map<String, ?> superUsers = house.getSuperUsers();
    for (Map.Entry<String, ?> entry : superUsers.entrySet()) {
      superUserIDs.add(entry.getKey());
    }

    // When Nest is not enabled, both Nest fields stay null.
    if (house.hasNestEnabled()) {
      nestStructureID = house.getNestStructure().StructureID;
      nestStructureName = house.getNestStructure().StructureName;
    }
  }

  public String getHouseID() {
    return houseID;
  }

  public String getHouseName() {
    return name;
  }

  public String getPictureUrl() {
    return pictureUrl;
  }

  public List<String> getLockIDs() {
    // A null field gives a fresh empty list that is not stored back, so adding to the returned
    // list does not change the model.
    return lockIDs == null ? new ArrayList<String>() : lockIDs;
  }

  public List<String> getUserIDs() {
    return userIDs == null ? new ArrayList<String>() : userIDs;
  }

  public List<String> getSuperUserIDs() {
    return superUserIDs == null ? new ArrayList<String>() : superUserIDs;
  }

  public List<String> getDoorbellIDs() {
    return doorbellIDs == null ? new ArrayList<String>() : doorbellIDs;
  }

  public String getNestStructureID() {
    return nestStructureID;
  }

  public String getNestStructureName() {
    return nestStructureName;
  }

  /** Runs on a separate thread */
  @Override
  public boolean save() {
    return ((async()).save());
  }

  /** Runs on the same thread that invoked this method */
  public boolean syncSave() {
    // Calls BaseModel.save directly, bypassing the asynchronous override above.
    return super.save();
  }
}
