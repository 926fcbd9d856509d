/*
 * Orders Box objects by ascending last IP number, so that BoxManager numbers default-named boxes
 * in address order, for example .5 before .12.
 */
package com.calmetra.companionlib.search;

import com.calmetra.companionlib.model.Box;

import java.util.Comparator;

final class IpNumberComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        final Box lhs = (Box) first;
        final Box rhs = (Box) second;
        return lhs.getLastIpNumber() > rhs.getLastIpNumber() ? 1 :
                (lhs.getLastIpNumber() == rhs.getLastIpNumber() ? 0 : -1);
    }
}
