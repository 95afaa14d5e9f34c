/*
 * Parses a fixed guest-list JSON with Gson into groups of HouseUserData, converts each entry
 * through HouseUser.Companion.from and wraps the groups in a HouseGuestList. The test then checks
 * the users and the rules that come out. A second test feeds recurrence strings that carry their
 * RRULE prefix to Rule.Companion.parseRRuleFromString and checks that the frequency and the day
 * survive.
 */
package com.bradalia.sdk.ecosystem.model.accessv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallevo.model.supporting.entryCode.EntryCodeState;
import com.tallevo.model.supporting.entryCode.schedule.ScheduleType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import biweekly.util.DayOfWeek;
import biweekly.util.Frequency;
import biweekly.util.Recurrence;

import org.joda.time.DateTime;
import org.junit.Test;

/**
 * The guest list as the app reads it: the server's JSON through Gson into HouseUserData, then
 * HouseUser.from into the HouseGuestList with its access rules.
 */
public class HouseGuestListTest {
    /**
     * Holds one owner with two lock-PIN schedules, a loaded always code and a created temporary
     * code lasting 3600000 ms. It also holds one pin-only user without a userID, whose other
     * schedule recurs weekly on Monday and Wednesday. There is no guests key.
     */
    static final String GUEST_LIST = "{"
            + "\"owners\":[{\"userID\":\"u1\",\"userName\":\"Ann\",\"credentialIconUrls\":[],\"rule\":{\"lockPinCredentialSchedules\":["
            + "{\"accessType\":\"always\",\"type\":\"entryCode\",\"state\":\"loaded\"},"
            + "{\"accessType\":\"temporary\",\"startTime\":\"2024-05-01T10:00:00.000Z\",\"duration\":3600000,\"type\":\"entryCode\",\"state\":\"created\"}]}}],"
            + "\"pinOnly\":[{\"userName\":\"Pin\",\"identifier\":\"\",\"credentialIconUrls\":[],\"rule\":{\"otherSchedules\":["
            + "{\"id\":\"r1\",\"startTime\":\"2024-05-01T08:00:00.000Z\",\"duration\":7200000,\"recurrence\":\"FREQ=WEEKLY;BYDAY=MO,WE\",\"eventTimeZoneName\":\"Europe/Paris\"}]}}]}";

    @Test
    public void guestListIsReadIntoUsersAndTheirSchedules() {
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds lists of
        // HouseUserData instead of plain maps.
        Map<String, List<HouseUserData>> body = new Gson().fromJson(GUEST_LIST, new TypeToken<Map<String, List<HouseUserData>>>() {}.getType());
        Map<String, List<HouseUser>> users = new HashMap<>();
        body.forEach((group, list) -> users.put(group, list.stream().map(HouseUser.Companion::from).collect(Collectors.toList())));
        HouseGuestList guestList = new HouseGuestList(users);

        // The JSON has no guests group, yet getGuests returns an empty list rather than failing.
        assertTrue(guestList.getGuests().isEmpty());
        HouseUser owner = guestList.getOwners().get(0);
        assertEquals("u1", owner.getBestUserIdentifier());
        // A loaded "always" entry code is no schedule; the new temporary one is.
        List<Rule> pinRules = owner.getRules().getLockPinCredentialsSchedule();
        assertEquals(1, pinRules.size());
        Rule pinRule = pinRules.get(0);
        assertEquals(ScheduleType.Temporary.INSTANCE, pinRule.getType());
        assertEquals(CredentialAccessType.ENTRY_CODE, pinRule.getCredentialAccessType());
        assertEquals(EntryCodeState.CREATED, pinRule.getState());
        // The end is the start plus the duration, so 3600000 ms puts it one hour after startTime.
        assertEquals(new DateTime("2024-05-01T11:00:00.000Z").getMillis(), pinRule.getEndDateTime().getMillis());

        HouseUser pinOnly = guestList.getPinOnly().get(0);
        // This user has no userID in the JSON, and no best identifier is found for it.
        assertNull(pinOnly.getBestUserIdentifier());
        Rule weekly = pinOnly.getRules().getOtherSchedules().get(0);
        assertEquals(ScheduleType.Recurring.INSTANCE, weekly.getType());
        // EnumSet.copyOf makes the comparison ignore order; it would throw on an empty collection
        // rather than return an empty set.
        assertEquals(EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY), EnumSet.copyOf(weekly.getRecurrenceDays()));
    }

    /** The app sends a schedule's recurrence as "RRULE:..." (AbstractSchedule.extractRRuleFromRFC5545String). */
    @Test
    public void recurrenceWithItsRrulePrefixKeepsItsFrequency() {
        for (String recurrence : new String[] {"RRULE:FREQ=WEEKLY;BYDAY=FR", "DTSTART:20240501T080000\nRRULE:FREQ=WEEKLY;BYDAY=FR"}) {
            Recurrence parsed = Rule.Companion.parseRRuleFromString(recurrence).getValue();
            // The recurrence string is the assertion message, so a failure names the form that
            // broke.
            assertEquals(recurrence, Frequency.WEEKLY, parsed.getFrequency());
            assertEquals(DayOfWeek.FRIDAY, parsed.getByDay().get(0).getDay());
        }
    }
}
