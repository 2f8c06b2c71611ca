/*
 * Groups the questions of one model type and hands them out for practice. A subtype whose id is 0
 * does not use its own list when loading or clearing; instead it works through its sibling
 * subtypes, found through DataCentre.plType. For the other subtypes, nCurPos is the cursor into
 * plQuestion that getNxtQuestion uses, getLastPos moves it to the first unchecked question, and
 * bHaveNew records whether new questions may still be handed out.
 */
package com.pelvaza.egmath;

import java.util.ArrayList;
import java.util.Random;

public class ModelSubType {
    public boolean bHaveNew;
    public int id;
    public ArrayList<String> plLesson;
    public ArrayList<ModelQBase> plQuestion;
    public String sDesc;
    /**
     * The index in plQuestion where getNxtQuestion starts its search; it is kept between calls.
     */
    private int nCurPos;

    public int nModelType;
    public int nIcon;
    public int nColor;

    public ModelSubType(int id,int modeltype,int color,int icon,String desc){
        this.id = id;
        nModelType = modeltype;
        sDesc = desc;
        // Values of IMAGE_NUM or COLOR_NUM (24) or more fall back to 0. Negative values pass
        // unchanged.
        if(icon >= Constants.IMAGE_NUM){
            nIcon = 0;
        } else {
            nIcon = icon;
        }
        if(color >= Constants.COLOR_NUM){
            nColor = 0;
        } else {
            nColor = color;
        }
        plQuestion = new ArrayList();
        plLesson = new ArrayList();
        bHaveNew = true;
        nCurPos = 0;
    }

    /**
     * Does nothing for id 0. Otherwise it points nCurPos at the first unchecked question and sets
     * bHaveNew. If every question is checked, or the list is empty, bHaveNew becomes false and the
     * cursor goes back to 0.
     */
    public void getLastPos() {

        int i = 0;
        if (this.id == 0) {
            return;
        }

        int size = this.plQuestion.size();
        while (i < size) {
            ModelQBase modelQBase = this.plQuestion.get(i);
            if (modelQBase.bChecked) {
                i++;
            } else {
                this.nCurPos = i;
                this.bHaveNew = true;
                return;
            }
        }
        this.bHaveNew = false;
        this.nCurPos = 0;
    }

    //加载新题
    public int loadNewQuestion(int num, ArrayList<ModelQBase> plQ) {
        // Appends up to num questions to plQ and returns how many were added; bHaveNew ends false
        // when fewer than num were found. For example, num 10 with 7 available adds 7, returns 7
        // and clears bHaveNew.
        if(this.id != 0) {
            int cnt = 0;
            for (int i = 0; i < num; i++) {
                ModelQBase q = getNxtQuestion();
                if (q == null) break;
                plQ.add(q);
                cnt++;
            }
            if(cnt < num) this.bHaveNew = false;
            else this.bHaveNew = true;
            return (cnt);

        }
        else {
            // 汇总类型：从其余仍有新题的子类型中随机抽题
            ModelType m = DataCentre.plType.get(this.nModelType);
            int cnt = 0;
            int cSize = m.plSubType.size();
            // With no subtypes at all, nothing is added and bHaveNew is left unchanged.
            if(cSize <= 0) return (cnt);
            ArrayList<ModelSubType> plHaveNew = new ArrayList<ModelSubType>();

            // Index 0 is skipped, so only the siblings after the first subtype are candidates.
            for (int i = 1; i < cSize; i++) {
                ModelSubType mt = m.plSubType.get(i);
                if (mt.bHaveNew) plHaveNew.add(mt);
            }

            while ((cnt<num)&&(cSize!=0)){
                Random random=new Random();
                if((cSize=plHaveNew.size())==0) break;
                int n = random.nextInt(cSize);
                ModelSubType p=plHaveNew.get(n);
                // Asks for one question at a time. A subtype that returns none clears its own
                // bHaveNew and is dropped on a later pick, so the loop ends once plHaveNew is
                // empty.
                if(p.bHaveNew)
                    cnt+=p.loadNewQuestion(1,plQ);
                else plHaveNew.remove(p);
            }

            if (cnt < num) this.bHaveNew = false;
            else this.bHaveNew = true;
            return (cnt);
        }


    }

    /**
     * Searches in a circle from nCurPos for a question that is neither checked nor already handed
     * out, marks it bHaveSelected and returns it. nCurPos stays on that question, and the flag
     * makes the next call pass over it. For example, with size 3 and nCurPos 1, where question 1
     * is checked, question 2 is selected and question 0 is free, the cursor goes 1, 2, 0 and
     * returns question 0. Returns null after one full lap with no match, or at once if nCurPos is
     * out of range.
     */
    public ModelQBase getNxtQuestion() {
        if (this.plQuestion == null) {
            return null;
        }
        int size = this.plQuestion.size();
        if (size <= 0) {
            return null;
        }

        int cPos = this.nCurPos;
        do {
            if (this.nCurPos >= size) {
                return null;
            }
            ModelQBase modelQBase = this.plQuestion.get(this.nCurPos);
            if (!modelQBase.bChecked && !modelQBase.bHaveSelected) {
                modelQBase.bHaveSelected = true;
                return modelQBase;
            }
            this.nCurPos++;
            if (this.nCurPos >= size) {
                this.nCurPos = 0;
            }
        } while (this.nCurPos != cPos);
        return null;
    }

    public void clearChecked() {
        int size;
        int i = 0;
        // For id 0, resets every sibling from index 1 on. bHaveNew is set inside the loop, so it
        // changes only when at least one sibling exists.
        if (this.id == 0) {
            ModelType modelType = DataCentre.plType.get(this.nModelType);
            size = modelType.plSubType.size();
            i = 1;
            while (i < size) {
                modelType.plSubType.get(i).clearChecked();
                i++;
                this.bHaveNew = true;
            }
            return;
        }
        size = this.plQuestion.size();
        while (i < size) {
            ModelQBase modelQBase = this.plQuestion.get(i);
            // Each mode is cast to its own class to reach its setCheck and clearVal; questions of
            // any other mode, such as input questions, are left untouched.
            if (modelQBase.nMode == Constants.QUESTION_SEL) {
                ModelQSel modelQSel = (ModelQSel) modelQBase;
                modelQSel.setCheck(false, 0, 0);
                modelQSel.clearVal();
            } else if (modelQBase.nMode == Constants.QUESTION_READ) {
                ModelQRead modelQRead = (ModelQRead) modelQBase;
                modelQRead.setCheck(false, 0, 0);
                modelQRead.clearVal();
            } else if (modelQBase.nMode == Constants.QUESTION_FILL) {
                ModelQFill modelQFill = (ModelQFill) modelQBase;
                modelQFill.setCheck(false, 0, 0);
                modelQFill.clearVal();
            }
            i++;
        }
        this.bHaveNew = true;
    }

    public boolean isWrong(){
        // Returns true only for model type 0 subtypes whose id is TYPE0_TODAY or TYPE0_LASTTIME.
        if(this.nModelType==0)
        {
            if(this.id==Constants.TYPE0_TODAY||this.id==Constants.TYPE0_LASTTIME){
                return true;
            }
            return false;
        }
        return false;
    }
}
