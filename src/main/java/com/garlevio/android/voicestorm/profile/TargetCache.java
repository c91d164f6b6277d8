/*
 * Holds target data for lookups: definitions in a key-value store, a list of recently added
 * definition ids, and a list of member ids. Adding a definition also appends its id to the recent
 * list. findTargetInfo searches the child-target trees of every stored definition depth-first.
 * isLoading reports true when either the definition store or the recent list is loading.
 */
package com.garlevio.android.voicestorm.profile;

import com.garlevio.android.voicestorm.messaging.KeyValueStore;
import com.garlevio.android.voicestorm.messaging.ListHolder;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds target definitions by id, the ids of recently added definitions, and member ids. Member
 * ids are left out of setLoading and clear.
 */
public class TargetCache {
    private KeyValueStore<Long, DsApiTargetDefinitionInfo> targetDefinitions = new KeyValueStore();
    private ListHolder<List<Long>> recentIds = new ListHolder();
    private ListHolder<List<Long>> memberIds = new ListHolder();

    /**
     * Depth-first and pre-order, with the first match in list order winning. For children [A(id 1,
     * children [C(id 3)]), B(id 3)] and inputId 3, the result is C, not B, because A's subtree is
     * searched before B. A null child list ends that branch.
     */
    private DsApiTargetInfo findChildTarget(ArrayList<DsApiTargetInfo> childTargets, long inputId) {
        if (childTargets == null) {
            return null;
        }
        DsApiTargetInfo foundTarget = null;
        Iterator it = childTargets.iterator();
        while (it.hasNext()) {
            DsApiTargetInfo childTarget = (DsApiTargetInfo) it.next();
            if (childTarget.id == inputId) {
                foundTarget = childTarget;
                break;
            }
            // foundTarget is overwritten on every pass, so after the loop it is non-null only when
            // a break was taken.
            foundTarget = findChildTarget(childTarget.childTargets, inputId);
            if (foundTarget != null) {
                break;
            }
        }
        return foundTarget;
    }

    /**
     * Both lists start empty and non-null, so the add methods can call getValue() directly.
     */
    public TargetCache() {
        this.memberIds.setValue(new ArrayList());
        this.recentIds.setValue(new ArrayList());
    }

    public void setLoading(boolean value) {
        this.targetDefinitions.setLoading(value);
        this.recentIds.setLoading(value);
    }

    public boolean containsMemberId(long targetId) {
        // Boxing to Long makes contains compare ids by value.
        return this.memberIds.getValue().contains(Long.valueOf(targetId));
    }

    public boolean isLoading() {
        return this.recentIds.isLoading() || this.targetDefinitions.isLoading();
    }

    /**
     * Only child targets are searched, so a definition whose own id matches is not returned unless
     * it also appears among some definition's children.
     */
    public DsApiTargetInfo findTargetInfo(long targetId) {
        Iterator it = this.targetDefinitions.values().iterator();
        while (it.hasNext()) {
            DsApiTargetDefinitionInfo target = (DsApiTargetDefinitionInfo) it.next();
            DsApiTargetInfo result = findChildTarget(target.childTargets, targetId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public void clear() {
        this.targetDefinitions.clear();
        // A new list is installed rather than clearing the old one, so a list previously returned
        // by getRecentIds keeps its old contents.
        this.recentIds.setValue(new ArrayList());
    }

    public void setMemberIds(List<DsApiTargetInfo> list) {
        // The list is cleared and refilled in place, so an unmodifiable view already handed out by
        // getMemberIds shows the new ids.
        this.memberIds.getValue().clear();
        for (int i = 0; i < list.size(); i++) {
            DsApiTargetInfo next = list.get(i);
            this.memberIds.getValue().add(Long.valueOf(next.id));
        }
    }

    public void replaceMemberIds(List<Long> list) {
        this.memberIds.getValue().clear();
        for (int i = 0; i < list.size(); i++) {
            this.memberIds.getValue().add(list.get(i));
        }
    }

    public void addRecentId(long targetId) {
        // Duplicates are kept, so adding the same definition twice overwrites it in the store but
        // lists its id twice here.
        this.recentIds.getValue().add(Long.valueOf(targetId));
    }

    public void addTargetDefinition(DsApiTargetDefinitionInfo value) {
        this.targetDefinitions.put(Long.valueOf(value.id), value);
        addRecentId(value.id);
    }

    public DsApiTargetDefinitionInfo getTargetDefinition(long targetId) {
        return this.targetDefinitions.lookup(Long.valueOf(targetId));
    }

    public List<Long> getMemberIds() {
        return Collections.unmodifiableList(this.memberIds.getValue());
    }

    public List<Long> getRecentIds() {
        // Unlike getMemberIds, this returns the live mutable list, so a caller's changes alter the
        // cache until clear replaces the list.
        return this.recentIds.getValue();
    }
}
