package com.calmetra.companionlib.search;

import android.content.Intent;
import android.text.TextUtils;

import com.calmetra.companionlib.CompanionGlobals;
import com.calmetra.companionlib.CustomResourceIds;
import com.calmetra.companionlib.StbResourceIds;
import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.utils.SerializedStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Responsible for getting the saved list of STBs, adding new STBs to that list and renaming a STB/Box
 */
public final class BoxManager {

    /**
     * Result of validateStbName; YES only when a name passes both the format check and the
     * reserved-name check.
     */
    public enum ValidStbName {
        WRONG_FORMAT,
        RESERVED_NAME,
        YES
    }

    /**
     * Holds the last updated list of saved/discovered boxes
     */
    public static Map<String, Box> boxes = new ConcurrentHashMap<>();

    /**
     * Cache of user-chosen names keyed by box ID; null until storage has returned a map or a
     * rename or reset has written one.
     */
    public static Map<String, String> customNames = null;

    /** Used to sort the found STBs by their IP addresses */
    private static final Comparator<Box> boxComparator = new IpNumberComparator();

    /**
     * Starts the scan for STBs on the network
     */
    public static void startSearch() {
        Intent intent = new Intent(CompanionGlobals.context, BoxSearchService.class);
        CompanionGlobals.context.startService(intent);
    }

    /**
     * Stops the scan for STBs on the network
     */
    public static void stopSearch() {
        Intent intent = new Intent(CompanionGlobals.context, BoxSearchService.class);
        CompanionGlobals.context.stopService(intent);
    }

    /**
     * Checks if the search is being performed
     */
    public static boolean isSearching() {
        return BoxSearchService.isSearching();
    }

    /**
     *
     * @param boxId
     *         the box ID of the STB being registered
     * @param boxFriendlyName
     *         the friendly name of the box
     * @param hostAddress
     *         the host address of the STB being registered
     */
    public synchronized static void registerBox(String boxId, String boxFriendlyName,
                                                String hostAddress) {
        String stbNameChanged = null;
        // Storage is read only while the cache is null; if nothing is stored, the cache stays null
        // and storage is read again on the next registration.
        if (customNames == null) {
            /** Get the names changed by the user */
            Map<String, String> stbNames = (Map<String, String>) SerializedStore.loadStbNames();
            if (stbNames != null) {
                stbNameChanged = stbNames.get(boxId);
                customNames = stbNames;
            }
        } else {
            stbNameChanged = customNames.get(boxId);
        }
        String boxName = boxFriendlyName == null ? "Mediaroom Device" : boxFriendlyName;
        /** Create the box object to be added to the list */
        Box box = new Box(boxId, boxName, hostAddress);

        // A stored user name takes precedence over both default numbering and the announced name.
        if (!TextUtils.isEmpty(stbNameChanged)) {
            box.setChangedName(stbNameChanged);
            box.setDefaultName(false);
            boxes.put(box.getHostname(), box);
        } else if (isDefaultStbName(box.getName())) {
            boxes.put(box.getHostname(), box);
            /** Sort the boxes by IP address */
            List<Box> orderedBoxes = new ArrayList<>(boxes.values());
            Collections.sort(orderedBoxes, boxComparator);
            // Every box whose name matches a default name is renumbered in IP order, e.g. default
            // boxes ending .5, .12 and .30 get the custom default name followed by 1, 2 and 3;
            // adding a box can shift the numbers of the others. Boxes the user has named keep
            // their name.
            int suffix = 1;
            String newName = CompanionGlobals.context.getString(CustomResourceIds.custom_default_stb_name);
            for (Box orderedBox : orderedBoxes) {
                if (isDefaultStbName(orderedBox.getName())) {
                    if (customNames != null && customNames.containsKey(orderedBox.getUsn())) continue;
                    Box emptyBox = boxes.get(orderedBox.getHostname());
                    emptyBox.setChangedName(String.format(Locale.getDefault(), "%s %d", newName, suffix));
                    emptyBox.setDefaultName(true);
                    suffix++;
                }
            }
        } else {
            boxes.put(box.getHostname(), box);
        }
    }

    /**
     * Checks whether a name chosen by the user can be given to a STB
     */
    public static ValidStbName validateStbName(String newName) {
        ValidStbName ret = ValidStbName.YES;
        // Names must be non-empty and at most 36 characters, made of word characters joined by an
        // optional space, apostrophe and hyphen, in that order.
        if (TextUtils.isEmpty(newName) || newName.length() >= 37 || !newName.matches("\\w++(?:(?:\\s'?-?|'-?|-)\\w{2,}+)*+(?:(?:\\s'?-?|'-?|-)\\w++)?")) {
            ret = ValidStbName.WRONG_FORMAT;
        } else {
            boolean reserved = isDefaultStbName(newName);
            String defaultName = CompanionGlobals.context.getString(CustomResourceIds.custom_default_stb_name);
            // Also reserves the numbered form that default naming produces, ignoring case, e.g.
            // the custom default name followed by a space and 2.
            boolean reservedPattern = newName.toLowerCase().matches(defaultName.toLowerCase() + " \\d+");
            if (reserved || reservedPattern) {
                ret = ValidStbName.RESERVED_NAME;
            }
        }
        return ret;
    }

    /**
     * Changes the name of the STB
     *
     * @param boxId
     *         the box ID of the STB
     * @param newName
     *         the new name set by the user
     * @param hostAddress
     *         the host address of the STB
     */
    public static boolean renameBox(String boxId, String newName, String hostAddress) {
        if (!TextUtils.isEmpty(boxId) && !TextUtils.isEmpty(newName) &&
                !TextUtils.isEmpty(hostAddress)) {
            /** Save the changed name to the storage */
            Map<String, String> stbNames = (Map<String, String>) SerializedStore.loadStbNames();
            // Nothing stored yet: start a new map so the change can still be saved.
            if (stbNames == null) {
                stbNames = new ConcurrentHashMap<>();
            }
            stbNames.put(boxId, newName);
            customNames = stbNames;
            // The name is cached in customNames before the box is looked up, but it is only
            // persisted, and true returned, when a box is registered under this host address.
            Box box = boxes.get(hostAddress);
            if (box != null) {
                box.setChangedName(newName);
                box.setDefaultName(false);
                return SerializedStore.saveStbNames(stbNames);
            }
        }
        return false;
    }

    /**
     * Resets the name of the STB to the one retrieved from the manufacturer header
     *
     * @param boxId
     *         the box ID of the STB being registered
     * @param hostAddress
     *         the host address of the STB being registered
     */
    public static boolean resetBoxName(String boxId, String hostAddress) {
        if (!TextUtils.isEmpty(boxId) && !TextUtils.isEmpty(hostAddress)) {
            /** Remove the custom name from the storage */
            Map<String, String> stbNames = (Map<String, String>) SerializedStore.loadStbNames();
            if (stbNames == null) {
                // Nothing stored yet: start a new map so the removal can still be saved.
                stbNames = new ConcurrentHashMap<>();
            }
            stbNames.remove(boxId);
            customNames = stbNames;
            SerializedStore.saveStbNames(stbNames);
            Box box = boxes.get(hostAddress);
            if (box == null) {
                return true;
            }
            box.setChangedName(null);
            box.setDefaultName(true);
            if (isDefaultStbName(box.getName())) {
                /** Order the boxes so we can guarantee the same numbering will be given the boxes
                 * each time */
                int suffix = 1;
                List<Box> orderedBoxes = new ArrayList<>(boxes.values());
                Collections.sort(orderedBoxes, boxComparator);
                String newName = CompanionGlobals.context.getString(CustomResourceIds.custom_default_stb_name);
                for (Box orderedBox : orderedBoxes) {
                    if (isDefaultStbName(orderedBox.getName())) {
                        // Unlike registerBox, boxes the user has renamed are skipped, so a custom
                        // name never receives a number.
                        if (!orderedBox.isDefaultName()) continue;
                        Box emptyBox = boxes.get(orderedBox.getHostname());
                        emptyBox.setChangedName(String.format(Locale.getDefault(), "%s %d", newName, suffix));
                        emptyBox.setDefaultName(true);
                        suffix++;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Checks if a name is default or not
     *
     * @param stbName
     *         the name of the STB
     */
    private static boolean isDefaultStbName(String stbName) {
        // Matching is case-insensitive against the resource list of default names; stbName must
        // not be null.
        String[] defaultNames = CompanionGlobals.resources.getStringArray(StbResourceIds.stb_default_names);
        for (String defaultName : defaultNames) {
            if (stbName.toLowerCase().equals(defaultName.toLowerCase())) return true;
        }
        return false;
    }
}
