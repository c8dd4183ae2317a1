/*
 * Lets the user try out hypothetical results on two tabs and see the averages they would give. On
 * the grade tab, grades entered for the chosen subject are kept in lsGradeTest and merged with the
 * stored grades in lsGradeEstimate, and updateGradeUI recomputes the subject and semester averages
 * from that merge. On the semester tab, an expected average per counted subject is written onto
 * the Subject objects in lsSubjectEstimate, and the predicted semester average is recomputed from
 * that list. Which tab is open is read from subjectScrollView's visibility, so chooseSubject and
 * its dialog act on whichever tab is showing. Tapping an input opens a picker dialog whose result
 * is written back into that field, and onChoise uses chonHeSo to send a single-choice result to
 * the right field.
 */
package com.brivavel.gradereport.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.BaseFragment;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.StudyApplication;
import com.brivavel.gradereport.adapter.EstimateAdapter;
import com.brivavel.gradereport.adapter.EstimateSemesterAdapter;
import com.brivavel.gradereport.common.Utils;
import com.brivavel.gradereport.model.Grade;
import com.brivavel.gradereport.model.Subject;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class EstimateFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    private EditText edtConff, edtNumber, edtGradeInput, edtAvgSubjectInput;
    private TextView tvTotal, tvSub, tvSubTop, tvSesTop;
    private TextView tvTotal2, tvTestSubject, tvTestSemester, tvSemester2;
    private TextView tvTotal3, tvSemester3, tvTbmHK;
    private Button btnAddGrade, btnAddSubject;
    private TextView tvSubjectTest, tvSemesterTest;
    private RelativeLayout rlTestSubject, rlTestSemeter;
    private ScrollView subjectScrollView, semeterScrollView;
    private RecyclerView mRecyclerView, mRecyclerView2;
    private EstimateAdapter mTestAdapter;
    private TextView btnSub, btnSub2;

    private EstimateSemesterAdapter estimateSemesterAdapter;


    /**
     * Stored grades followed by the test grades; rebuilt in full by updateGradeUI each time it
     * runs.
     */
    private final ArrayList<Grade> lsGradeEstimate = new ArrayList<>();
    /**
     * Hypothetical grades added on the grade tab. initUI does not clear this list, so entries
     * survive a recreated view while the fragment instance lives.
     */
    private final ArrayList<Grade> lsGradeTest = new ArrayList<>();
    /**
     * Counted subjects for the semester tab; each one's estimate flag and totalEstimate hold the
     * average the user expects.
     */
    private final ArrayList<Subject> lsSubjectEstimate = new ArrayList<>();

    private Subject mSubjectGrade, mSubjectSemester;

    /**
     * True when the pending single-choice dialog is for the coefficient, false when it is for the
     * count.
     */
    private boolean chonHeSo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment joins the options menu, though its menu overrides below only delegate to
        // the superclass.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_estimate, container, false);
        this.initUI();
        return rootView;
    }

    private void initUI() {
        ArrayList<Subject> subjects = mDatabaseHandler.getAllSubject();
        // A recreated view fills both lists again from scratch.
        lsGradeEstimate.clear();
        lsSubjectEstimate.clear();
        // lsGradeEstimate starts with stored grades only; test grades are appended later by
        // updateGradeUI.
        for (int j = 0; j < lsGrade.size(); j++) {
            lsGradeEstimate.add(lsGrade.get(j));
        }
        // Only subjects whose isCount() is true enter the semester list; each added element is
        // read from a new getAllSubject() call at the same index i.
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i).isCount()) {
                lsSubjectEstimate.add(mDatabaseHandler.getAllSubject().get(i));
            }
        }

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView2 = rootView.findViewById(R.id.recycler_view2);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity());
        mRecyclerView2.setLayoutManager(mLayoutManager2);

        // Deleting a test row removes it by adapter position, then recomputes the averages so the
        // removed grade stops counting.
        mTestAdapter = new EstimateAdapter(getActivity(), lsGradeTest, new BaseActivity.OnDeleteTestListenner() {
            @Override
            public void onDelete(Grade gradeItem, int pos) {
                lsGradeTest.remove(pos);
                mTestAdapter.notifyDataSetChanged();
                updateGradeUI();
            }
        });
        mRecyclerView.setAdapter(mTestAdapter);

        // Deleting on the semester tab keeps the subject in the list; it clears the estimate flag,
        // sets totalEstimate to -1 and recomputes the predicted average.
        estimateSemesterAdapter = new EstimateSemesterAdapter(getActivity(), lsSubjectEstimate, new EstimateSemesterAdapter.TestAdapter2Listener() {
            @Override
            public void deleteSub(int posision) {
                lsSubjectEstimate.get(posision).setEstimate(false);
                lsSubjectEstimate.get(posision).setTotalEstimate(-1);
                estimateSemesterAdapter.notifyDataSetChanged();
                tvTotal3.setText(String.format("%s", Utils.displayAverageSemesterEstimate(lsSubjectEstimate)));
            }
        });
        mRecyclerView2.setAdapter(estimateSemesterAdapter);

        rlTestSubject = rootView.findViewById(R.id.layout_test_subject);
        rlTestSemeter = rootView.findViewById(R.id.layout_test_semeter);
        tvTestSubject = rootView.findViewById(R.id.tv_test_subject);
        tvTestSemester = rootView.findViewById(R.id.tv_test_semeter);
        subjectScrollView = rootView.findViewById(R.id.subjectScrollView);
        semeterScrollView = rootView.findViewById(R.id.semeterScrollView);

        edtGradeInput = rootView.findViewById(R.id.edtGradeInput);
        edtConff = rootView.findViewById(R.id.edtConff);
        edtNumber = rootView.findViewById(R.id.edtNumber);
        btnSub = rootView.findViewById(R.id.btnSub);
        btnAddGrade = rootView.findViewById(R.id.btnAddGrade);
        tvTotal = rootView.findViewById(R.id.tvTotal);
        tvSub = rootView.findViewById(R.id.tvSub);
        tvSubjectTest = rootView.findViewById(R.id.tv_subject_test);
        tvSemesterTest = rootView.findViewById(R.id.tv_semester_test);
        tvSubTop = rootView.findViewById(R.id.tv_sub);
        tvSesTop = rootView.findViewById(R.id.tv_ses);
        tvTotal2 = rootView.findViewById(R.id.tvTotal2);
        tvSemester2 = rootView.findViewById(R.id.tv_semester_test2);
        btnSub2 = rootView.findViewById(R.id.btnSub2);
        tvTotal3 = rootView.findViewById(R.id.tvTotal3);
        tvSemester3 = rootView.findViewById(R.id.tv_semester_test3);
        tvTbmHK = rootView.findViewById(R.id.tv_tbm_hk);
        edtAvgSubjectInput = rootView.findViewById(R.id.edtAvgSubjectInput);
        btnAddSubject = rootView.findViewById(R.id.btnAddSubject);

        // The predicted semester average shows the placeholder until an expected subject average
        // is added.
        tvTotal3.setText("-:-");
        // With no stored grades both totals show the placeholder rather than a computed average.
        if (lsGrade.isEmpty()) {
            tvTotal.setText("-:-");
            tvTotal2.setText("-:-");
        } else {
            tvTotal.setText(String.format("%s", Utils.displayAverageSemester(lsSubject, lsGrade)));
            tvTotal2.setText(String.format("%s", Utils.displayAverageSemester(lsSubject, lsGrade)));
        }
        tvSub.setVisibility(View.GONE);

        // The first subject is preselected for the grade tab, and the first counted subject, if
        // any, for the semester tab. Each button starts with its own tab's subject name.
        if (!lsSubject.isEmpty()) {
            tvSubjectTest.setText(lsSubject.get(0).getName());
            this.mSubjectGrade = lsSubject.get(0);
            this.mSubjectSemester = lsSubjectEstimate.isEmpty() ? null : lsSubjectEstimate.get(0);
            this.btnSub.setText(mSubjectGrade.getName());
            if (mSubjectSemester != null) this.btnSub2.setText(mSubjectSemester.getName());
            tvSub.setVisibility(View.VISIBLE);
            tvSub.setText(Utils.displayAverageSubject(mSubjectGrade, lsGrade));
        }
        // An even semester number selects the second-semester labels: 4 gives "kỳ 2", 3 gives "kỳ
        // 1".
        if (StudyApplication.userActive.getSemester() % 2 == 0) {
            tvSemesterTest.setText("HỌC KỲ 2");
            tvSemester2.setText("TBM hiện tại kỳ 2");
            tvSemester3.setText("TBM dự kiến kỳ 2");
        } else {
            tvSemesterTest.setText("HỌC KỲ 1");
            tvSemester2.setText("TBM hiện tại kỳ 1");
            tvSemester3.setText("TBM dự kiến kỳ 1");
        }
        edtConff.setText("");
        edtNumber.setText("");
        btnSub.setOnClickListener(this);
        btnAddGrade.setOnClickListener(this);
        edtConff.setOnClickListener(this);
        edtGradeInput.setOnClickListener(this);
        edtAvgSubjectInput.setOnClickListener(this);
        edtNumber.setOnClickListener(this);
        rlTestSubject.setOnClickListener(this);
        rlTestSemeter.setOnClickListener(this);
        btnAddSubject.setOnClickListener(this);
        btnSub2.setOnClickListener(this);
    }


    /**
     * Builds the names of counted subjects and a parallel list of those Subject objects in the
     * same loop, so a dialog index maps straight to counted.
     */
    private void chooseSubject() {
        List<String> temp = new ArrayList<>();
        final List<Subject> counted = new ArrayList<>();
        for (Subject subject : lsSubject) {
            if (subject.isCount()) {
                temp.add(subject.getName());
                counted.add(subject);
            }
        }
        String[] array = temp.toArray(new String[0]);
        int theme = ThemeManager.getInstance().getCurrentTheme();

        // Theme 0 picks the light dialog style.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(theme == 0 ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // A visible subject scroll view means the grade tab is open; any other state is
                // treated as the semester tab.
                if (subjectScrollView.getVisibility() == View.VISIBLE) {
                    // Switching subjects clears the half-filled grade inputs, but test grades
                    // already in lsGradeTest stay.
                    resetAll();
                    btnSub.setText(getSelectedValue());
                    tvSubjectTest.setText(getSelectedValue());
                    mSubjectGrade = counted.get(getSelectedIndex());
                    tvSub.setVisibility(View.VISIBLE);
                    updateGradeUI();
                    mTestAdapter.notifyDataSetChanged();
                } else {
                    // The index comes from the counted names but is used on lsSubjectEstimate, so
                    // the two lists must hold the counted subjects in the same order.
                    mSubjectSemester = lsSubjectEstimate.get(getSelectedIndex());
                    btnSub2.setText(mSubjectSemester.getName());
                    // Shows the subject's current stored average next to the field for its
                    // expected average.
                    tvTbmHK.setText(String.format("Trung bình môn hiện tại: %s", Utils.displayGrade(mSubjectSemester.getTotal())));
                }
                super.onPositiveActionClicked(fragment);
            }
        };

        // Preselects the current subject of the open tab. indexOf gives -1 when that subject is
        // absent, such as an uncounted first subject preselected by initUI.
        builder.items(array, (subjectScrollView.getVisibility() == View.VISIBLE ? counted : lsSubjectEstimate).indexOf(subjectScrollView.getVisibility() == View.VISIBLE ? mSubjectGrade : mSubjectSemester))
                .title("Chọn môn học").positiveAction("OK")
                .negativeAction("CANCEL");

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getFragmentManager(), null);
    }

    private void resetAll() {
        edtConff.setText("");
        edtGradeInput.setText("");
        edtNumber.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSub:
            case R.id.btnSub2:
                chooseSubject();
                break;
            case R.id.edtGradeInput: {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The number dialog opens prefilled with the field's current text, and its result
                // replaces that text.
                DialogAddNumber dialogAddNumber = new DialogAddNumber(new BaseActivity.OnInputNumber() {
                    @Override
                    public void onInput(String number) {

                        edtGradeInput.setText(number);
                    }
                });
                dialogAddNumber.setValue(edtGradeInput.getText().toString());
                dialogAddNumber.show(fm, "fragment_add_number");
                break;
            }
            case R.id.edtConff:
                showChooseSingle("Chọn hệ số", new String[]{"1 (Đánh giá thường xuyên)", "2 (Đánh giá giữa kỳ)", "3 (Đánh giá cuối kỳ)"});
                // The flag is set after the dialog opens, which is early enough because it is read
                // only when onChoise receives the choice.
                this.chonHeSo = true;
                break;
            case R.id.edtNumber:
                showChooseSingle("Chọn số lượng", new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"});
                this.chonHeSo = false;
                break;
            // These visibility changes are what chooseSubject and its dialog test to decide which
            // tab they act on.
            case R.id.layout_test_semeter:
                tvTestSubject.setVisibility(View.GONE);
                tvTestSemester.setVisibility(View.VISIBLE);
                subjectScrollView.setVisibility(View.GONE);
                semeterScrollView.setVisibility(View.VISIBLE);
                tvSubTop.setTypeface(null, Typeface.NORMAL);
                tvSesTop.setTypeface(null, Typeface.BOLD);
                break;
            case R.id.layout_test_subject:
                tvTestSubject.setVisibility(View.VISIBLE);
                tvTestSemester.setVisibility(View.GONE);
                subjectScrollView.setVisibility(View.VISIBLE);
                semeterScrollView.setVisibility(View.GONE);
                tvSubTop.setTypeface(null, Typeface.BOLD);
                tvSesTop.setTypeface(null, Typeface.NORMAL);
                break;
            case R.id.btnAddGrade:
                String gradeText = edtGradeInput.getText().toString();
                String conffText = edtConff.getText().toString();
                String numberText = edtNumber.getText().toString();
                try {
                    // All three fields are parsed before any check, so an empty or non-numeric
                    // field throws and lands in the catch with the format message.
                    double grade = Double.parseDouble(gradeText);
                    int conffTest = Integer.parseInt(conffText);
                    int number = Integer.parseInt(numberText);

                    if (conffText.length() != 0 && gradeText.length() != 0 && numberText.length() != 0) {
                        // Accepts 0 to 10 inclusive.
                        if (grade < 0 || grade > 10) {
                            showToast("Vui lòng nhập điểm từ 1 đến 10");
                        } else {
                            if (conffTest == 1 || conffTest == 2 || conffTest == 3) {
                                // Example: grade "8.5", coefficient "2", count "3" clears the
                                // inputs and appends Grade(8.5, 2, subject id, 3, true), then the
                                // list and averages are refreshed.
                                resetAll();
                                // A null mSubjectGrade, when there are no subjects, throws here
                                // inside the try and shows the same format message.
                                Grade item = new Grade(grade, conffTest, mSubjectGrade.getId(), number, true);
                                lsGradeTest.add(item);
                                mTestAdapter.notifyDataSetChanged();
                                updateGradeUI();
                                hideVK();
                            } else {
                                showToast("Vui lòng nhập hệ số 1 2 hoặc 3");
                            }
                        }
                    } else {
                        showToast("Vui lòng nhập đầy đủ thông tin !");
                    }
                } catch (Exception ex) {
                    showToast("Vui lòng nhập thông tin đúng định dạng !");
                }
                break;
            case R.id.edtAvgSubjectInput: {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                DialogAddNumber dialogAddNumber = new DialogAddNumber(new BaseActivity.OnInputNumber() {
                    @Override
                    public void onInput(String number) {

                        edtAvgSubjectInput.setText(number);
                    }
                });
                dialogAddNumber.setValue(edtAvgSubjectInput.getText().toString());
                dialogAddNumber.show(fm, "fragment_add_number");
                break;
            }
            case R.id.btnAddSubject:
                // Input is trimmed, so a field holding only spaces counts as empty.
                String avgSubject = edtAvgSubjectInput.getText().toString().trim();

                if (avgSubject.isEmpty()) {
                    showToast("Vui lòng nhập điểm trung bình");
                } else {
                    try {
                        double gradeSubject = Double.parseDouble(edtAvgSubjectInput.getText().toString().trim());

                        if (gradeSubject < 0 || gradeSubject > 10) {
                            showToast("Vui lòng nhập điểm từ 1 đến 10");
                        } else {
                            // The estimate is stored on the Subject object itself, which the
                            // semester adapter shows; a null mSubjectSemester throws and is caught
                            // below.
                            this.mSubjectSemester.setEstimate(true);
                            this.mSubjectSemester.setTotalEstimate(gradeSubject);
                            estimateSemesterAdapter.notifyDataSetChanged();
                            edtAvgSubjectInput.setText("");
                            tvTotal3.setText(String.format("%s", Utils.displayAverageSemesterEstimate(lsSubjectEstimate)));
                            hideVK();
                        }
                    } catch (Exception ex) {
                        showToast("Vui lòng nhập thông tin đúng định dạng !");
                    }
                }
                break;
        }
    }

    @Override
    protected void onChoise(String text, int index) {
        super.onChoise(text, index);
        if (this.chonHeSo) {
            // The coefficient field gets the position plus one: picking "2 (Đánh giá giữa kỳ)" at
            // index 1 writes "2". The count field gets the chosen text as is.
            edtConff.setText(String.valueOf(index + 1));
        } else {
            edtNumber.setText(text);
        }
    }

    /**
     * Rebuilding lsGradeEstimate from scratch keeps repeated calls from duplicating grades.
     * tvTotal2 is not touched, so it keeps the average of stored grades alone.
     */
    private void updateGradeUI() {
        lsGradeEstimate.clear();
        lsGradeEstimate.addAll(lsGrade);
        lsGradeEstimate.addAll(lsGradeTest);
        tvSub.setVisibility(View.VISIBLE);
        tvSub.setText(Utils.displayAverageSubject(mSubjectGrade, lsGradeEstimate));
        tvTotal.setText(Utils.displayAverageSemesterEstimateByGrade(lsSubject, lsGradeEstimate));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
