package com.bradalia.luna.model.workswith;

import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;

import java.util.List;

/**
 * {@link NestStructure} defines a user's Nest location; {@link #getAugustHouse()} finds the
 * August house linked to it.
 */
public class NestStructure {

  public String name;
  public String away;
  public String structure_id;
  public String time_zone;
  public String country_code;

  /**
   * Requires a current user. Returns the first Nest-enabled house whose structure ID matches, or
   * House.noneHouse() rather than null when none does.
   */
  public House getAugustHouse() {
    List<House> houses = User.currentUser().getHouses();
    for (House house : houses) {
      if (house.hasNestEnabled() && house.getNestStructure().StructureID.equals(structure_id)) {
        return house;
      }
    }
    return House.noneHouse();
  }

  /**
   * Uses the shared Gson instance, so the text is this object's JSON form.
   */
  @Override
  public String toString() {
    return GsonSingleton.get().toJson(this);
  }
}
