/*
 * A single multiple-choice question with four answer strings. Its state is packed into one byte of
 * DataCentre.grammer_store at index nID: the low four bits hold the current selection, bit 16 the
 * checked flag and bit 32 the stored flag. setVal, setCheck and setStore each rewrite only their
 * own part of that byte.
 */
package com.pelvaza.egmath;

public class ModelQSel extends ModelQBase {
    public byte nAnswer;
    public byte nCurSel;
    public String sDetail;
    public String sQuestion;
    public String[] sAnswer;

    public ModelQSel(int id, String sQuestion, ModelSubType modelSubType) {
        super(id, Constants.QUESTION_SEL, modelSubType);
        this.nID = id;
        this.sQuestion = sQuestion;
        this.sAnswer = new String[4];
        this.nCurSel = DataCentre.QUESTION_SEL_NO;
    }

    /**
     * Runs at most once per object thanks to bDecode, and decodes the question, the detail and all
     * four answers in place.
     */
    public void decodeQuestion() {
        if (!this.bDecode) {
            this.bDecode = true;
            this.sQuestion = MyTool.decodeData(this.sQuestion);
            this.sDetail = MyTool.decodeData(this.sDetail);
            this.sAnswer[0] = MyTool.decodeData(this.sAnswer[0]);
            this.sAnswer[1] = MyTool.decodeData(this.sAnswer[1]);
            this.sAnswer[2] = MyTool.decodeData(this.sAnswer[2]);
            this.sAnswer[3] = MyTool.decodeData(this.sAnswer[3]);
        }
    }

    public void setCheck(boolean bChecked, int nScoreGet, int nScoreTotal) {
        this.bChecked = bChecked;
        if (bChecked) {
            // OR-ing 16 sets the checked bit; AND-ing 239 clears it and leaves the selection
            // nibble and the stored bit intact.
            DataCentre.grammer_store[this.nID] = (byte) (DataCentre.grammer_store[this.nID] | 16);
        } else {
            DataCentre.grammer_store[this.nID] = (byte) (DataCentre.grammer_store[this.nID] & 239);
        }
        super.setCheck(bChecked, nScoreGet, nScoreTotal);
    }

    public void setStore(boolean bStore) {
        this.bStore = bStore;
        if (bStore) {
            DataCentre.grammer_store[this.nID] = (byte) (DataCentre.grammer_store[this.nID] | 32);
        } else {
            DataCentre.grammer_store[this.nID] = (byte) (DataCentre.grammer_store[this.nID] & 223);
        }
        super.setStore(bStore);
    }

    public void clearVal() {
        setVal(DataCentre.QUESTION_SEL_NO);
    }

    public void setVal(byte nCurSel) {
        this.nCurSel = nCurSel;
        // Masking with 240 (0xF0) keeps the flag bits and drops the old selection before the new
        // one is added. For example, 0x32 with nCurSel 1 becomes 0x31.
        DataCentre.grammer_store[this.nID] = (byte) ((DataCentre.grammer_store[this.nID] & 240) + nCurSel);
    }
}
