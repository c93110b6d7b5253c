/*
 * Shows the font names passed in the "EXTRA_FONT_NAMES" extra as a multiple-choice list and, on
 * the rebuild button, turns the checked names into the set of fonts to keep. It starts one
 * ApplyTask for each step in TaskSteps.fullSteps, all with that keep list. A non-cancellable
 * progress dialog stays up until the step equal to the last entry of fullSteps reports completion.
 * Then it offers to install the APK at AppPaths.signedApkPath.
 */
package caldaza.typeface.home.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.apply.ApplyTask;
import caldaza.typeface.apply.TaskSteps;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.BaseActivity;
import caldaza.typeface.commons.UiHelper;

/**
 * Lists the fonts of the installed font pack and rebuilds the pack without the picked ones.
 */
public class SubstratumEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.substratum_edit_activity);

        List<String> names = getIntent().getStringArrayListExtra("EXTRA_FONT_NAMES");
        ListView list = findViewById(R.id.substratum_edit_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));

        // The list view keeps the check state, so it is read only when the button is pressed.
        // Positions match indexes in names because the adapter was built from that same list.
        findViewById(R.id.substratum_edit_rebuild).setOnClickListener(v -> {
            List<String> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < names.size(); i++)
                if (checked.get(i))
                    picked.add(names.get(i));

            // With nothing checked the pack is not rebuilt. Checking every font still rebuilds,
            // with an empty keep list.
            if (picked.isEmpty())
                Util.shortToast(this, R.string.substratum_edit_none_picked);
            else {
                List<String> kept = new ArrayList<>(names);
                // removeAll drops every copy of a picked name. For example, names [A, B, C] with B
                // checked gives kept [A, C].
                kept.removeAll(picked);
                rebuild(kept);
            }
        });
    }

    private void rebuild(List<String> keepNames) {
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.substratum_edit_building));
        progress.setCancelable(false);
        progress.show();

        // Completion is matched by step name against the final entry, so earlier steps finishing
        // leave the dialog open.
        String lastStep = TaskSteps.fullSteps[TaskSteps.fullSteps.length - 1];
        for (String step : TaskSteps.fullSteps) {
            ApplyTask.Builder.newBuilder()
                    .setActivity(this)
                    .setTaskType(step)
                    .setCleanExceptZips(true, keepNames)
                    .setListener(new ApplyTask.TaskListener() {
                        @Override
                        public void onProgress(String stepName) {

                        }

                        @Override
                        public void onComplete(String stepName) {
                            // Only the last step closes the progress dialog and offers the
                            // install; other completions do nothing here.
                            if (lastStep.equals(stepName)) {
                                progress.dismiss();
                                new AlertDialog.Builder(SubstratumEditActivity.this)
                                        .setMessage(R.string.substratum_edit_install)
                                        .setPositiveButton(R.string.substratum_edit_install_button, (dialog, which) ->
                                                UiHelper.installApkSafely(SubstratumEditActivity.this, AppPaths.signedApkPath))
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .show();
                            }
                        }
                    })
                    .execute();
        }
    }
}
