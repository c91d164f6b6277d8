/*
 * Holds the edited target selection for one target definition and turns the definition's target
 * tree into rows for the list. loadTarget must run first, because setDefinition seeds the
 * selection and every later method reads the definition. loadTargets flattens the tree on the
 * background executor and posts the rows and the validity to the UI runner. select, deselect and
 * save report back through the listener. onCleared swaps in a no-op listener and stops the
 * executor.
 */
package com.garlevio.android.voicestorm.profile.edit;

import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.profile.ProfileManager;
import com.garlevio.android.voicestorm.task.TaskRunner;
import com.garlevio.android.voicestorm.task.TaskRunnerProvider;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TargetEditViewModel extends ViewModel {
    private DsApiTargetDefinitionInfo definition;
    private Set<Long> selectedIds;
    private DsApiUser user;
    private Executor executor;
    private ProfileManager service;
    private TaskRunner uiExecutor;
    /**
     * Last validity reported to the listener; it starts false, so a valid selection is reported
     * the first time updateValidity sees it.
     */
    private boolean wasValid;
    private List<IndexedValue> flatTargets;
    private Listener listener;

    /**
     * The create methods are protected, so subclasses can supply other users, executors, UI
     * runners and services.
     */
    public TargetEditViewModel() {
        selectedIds = new HashSet<>();
        flatTargets = new ArrayList<>();
        user = createUser();
        executor = createExecutor();
        uiExecutor = createUiExecutor();
        service = createService();
    }

    private void loadSelectedIds() {
        selectedIds.clear();
        for (Long id: service.getTargetIds()) {
            DsApiTargetInfo target = service.getTargetInfo(id);
            // Only ids whose target belongs to the current definition are selected, so the
            // definition must be set before this runs.
            if (target.definitionId == definition.id) {
                selectedIds.add(id);
            }
        }
    }

    private void updateValidity() {
        // The listener hears only changes. If wasValid is false and isValid turns true, wasValid
        // flips to true and onValidityChanged(true) is sent once.
        if (wasValid != isValid()) {
            wasValid = !wasValid;
            listener.onValidityChanged(wasValid);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getName() {
        return definition.name;
    }

    public boolean deselect(long id) {
        // A required definition refuses to drop its last selected target, and the caller gets
        // false.
        if (definition.selectionRequired && selectedIds.size() == 1) {
            return false;
        }
        boolean removed = selectedIds.remove(id);
        updateValidity();
        return removed;
    }

    public void loadTarget(long targetDefinitionId) {
        setDefinition(service.getTargetDefinition(targetDefinitionId));
    }

    public void loadTargets() {
        // Flattening runs on the executor. flatTargets is the same list that is later handed to
        // the adapter, and each call clears and refills it.
        executor.execute(() -> {
            flatTargets.clear();
            TargetFlattener flattener = new TargetFlattener();
            flattener.flatten(definition.childTargets);

            for (String path: flattener.getPaths()) {
                // view type 0: header row
                IndexedValue<String> header = new IndexedValue<>();
                header.setIndex(0);
                header.setValue(path);
                flatTargets.add(header);

                for (DsApiTargetInfo target: flattener.getTargets(path)) {
                    // view type 1: selectable target row
                    IndexedValue<DsApiTargetInfo> item = new IndexedValue<>();
                    item.setIndex(1);
                    item.setValue(target);
                    flatTargets.add(item);
                }
            }

            // Both the rows and the validity check are posted to the UI runner instead of being
            // called from the executor thread.
            uiExecutor.post(() -> listener.onTargetsLoaded(flatTargets));

            uiExecutor.post(this::updateValidity);
        });
    }

    protected ProfileManager createService() {
        return ProfileManager.getInstance();
    }

    protected Executor createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    protected TaskRunner createUiExecutor() {
        return TaskRunnerProvider.get();
    }

    protected DsApiUser createUser() {
        return DsApiCurrentUser.getInstance().getUser();
    }

    public void reload() {
        loadSelectedIds();
    }

    @Override
    protected void onCleared() {
        // Callbacks posted after this point reach a listener that ignores them. The cast requires
        // createExecutor to return an ExecutorService.
        listener = new NoOpListener();
        ((ExecutorService) executor).shutdown();
        super.onCleared();
    }

    public void setDefinition(DsApiTargetDefinitionInfo definition) {
        this.definition = definition;
        loadSelectedIds();
    }

    public boolean isSelected(long id) {
        return selectedIds.contains(id);
    }

    public boolean isValid() {
        if (definition.selectionRequired && selectedIds.size() < 1) {
            return false;
        }
        // A required definition needs at least one id, and a definition without multiple
        // selections allows at most one.
        return definition.allowMultipleSelections || selectedIds.size() <= 1;
    }

    public boolean hasChanges() {
        // Different sizes mean a change; with equal sizes, any stored id missing from the
        // selection means one.
        final List<Long> targetIds = service.getTargetIdsForDefinition(definition.id);
        if (selectedIds.size() != targetIds.size()) {
            return true;
        }
        for (Long id: targetIds) {
            if (selectedIds.contains(id) == false) {
                return true;
            }
        }
        return false;
    }

    public boolean select(long id) {
        // Without multiple selections, the old target is cleared and the listener gets the empty
        // set before the new id is added, so the fragment can uncheck the old row.
        if (!definition.allowMultipleSelections && selectedIds.size() > 0) {
            selectedIds.clear();
            listener.onSelectionChanged(selectedIds);
        }
        selectedIds.add(id);
        updateValidity();
        return true;
    }

    public void save() {
        // the ids are taken here, on the UI thread that changes the selection
        final List<Long> updatedTargets = new ArrayList<>();
        updatedTargets.addAll(selectedIds);
        executor.execute(() -> {
            // replaceTargets gets the whole selection for this user and definition, copied on the
            // UI thread before the executor runs.
            final DsApiResponse response = service.replaceTargets(user.id, definition.id, updatedTargets);
            uiExecutor.post(() -> {
                if (ApiResponses.isSuccess(response)) {
                    listener.onSaved();
                } else {
                    // The retry calls save again, so it sends the selection as it stands at that
                    // time.
                    listener.onError(response, this::save);
                }
            });
        });
    }

    /**
     * Groups leaf targets under the path of names above them, keeping the paths in the order they
     * are first met.
     */
    static class TargetFlattener {
        private Map<String, List<DsApiTargetInfo>> childrenByPath;
        private List<String> paths;

        TargetFlattener() {
            childrenByPath = new HashMap<>();
            paths = new ArrayList<>();
        }

        void flatten(ArrayList<DsApiTargetInfo> targets) {
            for (DsApiTargetInfo topNode: targets) {
                visit(topNode, new StringBuilder());
            }
        }

        public void visit(DsApiTargetInfo node, StringBuilder sb) {
            if (node == null) {
                return;
            }

            if (isLeaf(node)) {
                // The path is the inner-node names joined by " / ". For the tree A, then B, then
                // leaf x, sb becomes " / A / B", and after the leading three characters are cut, x
                // is filed under "A / B". A top-level leaf gets "".
                String path = sb.toString();
                if (path.startsWith(" / ")) {
                    path = sb.toString().substring(3);
                }

                // Each path is kept once, in the order it is first met.
                if (paths.isEmpty()) {
                    paths.add(path);
                } else {
                    if (!paths.contains(path)) {
                        paths.add(path);
                    }
                }

                if (childrenByPath.containsKey(path) == false) {
                    childrenByPath.put(path, new ArrayList<>());
                }
                childrenByPath.get(path).add(node);
                return;
            }

            // Only inner nodes add to the path, and each child gets its own copy of it, so
            // siblings never see each other's names.
            sb.append(" / ");
            sb.append(node.name);
            for (DsApiTargetInfo child: node.childTargets) {
                visit(child, new StringBuilder(sb));
            }
        }

        private boolean isLeaf(DsApiTargetInfo target) {
            // A node with null or empty children counts as a leaf.
            return target.childTargets == null || target.childTargets.isEmpty();
        }

        List<String> getPaths() {
            return paths;
        }

        List<DsApiTargetInfo> getTargets(String path) {
            return childrenByPath.get(path);
        }
    }

    interface Listener {
        void onError(DsApiResponse response, Runnable callback);
        void onTargetsLoaded(List<IndexedValue> items);
        void onSelectionChanged(Set<Long> ids);
        void onValidityChanged(boolean valid);
        void onSaved();
    }

    static class NoOpListener implements Listener {
        @Override
        public void onError(DsApiResponse response, Runnable callback) {}

        @Override
        public void onTargetsLoaded(List<IndexedValue> items) {}

        @Override
        public void onSelectionChanged(Set<Long> ids) {}

        @Override
        public void onValidityChanged(boolean valid) {}

        @Override
        public void onSaved() {}
    }
}
