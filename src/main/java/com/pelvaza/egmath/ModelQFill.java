/*
 * A fill-in question built from an article and a list of sub-questions. Its checked and stored
 * state is kept as bit flags in DataCentre.article_store at the question's own nID. decodeQuestion
 * turns the sub-questions' encoded text into readable text, and it does so only once. setCheck and
 * setStore update the flag byte before handing on to ModelQBase, and clearVal resets the selection
 * of every sub-question.
 */
package com.pelvaza.egmath;

import java.util.ArrayList;

public class ModelQFill extends ModelQBase {
    public ArrayList<ModelQSub> plSubQuestion;
    public String sArticle;

    public ModelQFill(int id, String sArticle, ModelSubType modelSubType) {
        super(id, Constants.QUESTION_FILL, modelSubType);
        this.nID = id;
        this.sArticle = sArticle;
        this.plSubQuestion = new ArrayList();
    }

    /**
     * The bDecode guard makes decoding run at most once, because a second pass would run
     * MyTool.decodeData over text that is already decoded. Only sDetail and the four answers are
     * decoded here; each sub-question's sQuestion is left as it was read.
     */
    public void decodeQuestion() {
        if (!this.bDecode) {
            this.bDecode = true;
            int size = this.plSubQuestion.size();
            for (int i = 0; i < size; i++) {
                ModelQSub modelQSub = this.plSubQuestion.get(i);
                modelQSub.sDetail = MyTool.decodeData(modelQSub.sDetail);
                modelQSub.sAnswer[0] = MyTool.decodeData(modelQSub.sAnswer[0]);
                modelQSub.sAnswer[1] = MyTool.decodeData(modelQSub.sAnswer[1]);
                modelQSub.sAnswer[2] = MyTool.decodeData(modelQSub.sAnswer[2]);
                modelQSub.sAnswer[3] = MyTool.decodeData(modelQSub.sAnswer[3]);
            }
        }
    }

    public void setCheck(boolean bChecked, int nScoreGet, int nScoreTotal) {
        this.bChecked = bChecked;
        if (bChecked) {
            // Bit 16 (0x10) marks the article as checked. 239 is 0xEF, every bit but that one, so
            // clearing leaves the stored flag (32) and the other bits alone.
            DataCentre.article_store[this.nID] = (byte) (DataCentre.article_store[this.nID] | 16);
        } else {
            DataCentre.article_store[this.nID] = (byte) (DataCentre.article_store[this.nID] & 239);
        }
        super.setCheck(bChecked, nScoreGet, nScoreTotal);
    }

    public void setStore(boolean bStore) {
        this.bStore = bStore;
        if (bStore) {
            DataCentre.article_store[this.nID] = (byte) (DataCentre.article_store[this.nID] | 32);
        } else {
            // 223 is 0xDF, so only the stored bit is cleared. For example, 0x30 becomes 0x10 and
            // keeps the checked flag.
            DataCentre.article_store[this.nID] = (byte) (DataCentre.article_store[this.nID] & 223);
        }
        super.setStore(bStore);
    }

    public void clearVal() {
        int size = this.plSubQuestion.size();
        // The constructor also starts nCurSel at QUESTION_SEL_NO. Each sub-question writes it to
        // its own subarticle_store entry.
        for (int i = 0; i < size; i++) {
            this.plSubQuestion.get(i).setVal(DataCentre.QUESTION_SEL_NO);
        }
    }
}
