/*
 * One sub-question of a reading or fill-in question, holding four answer strings and the current
 * selection, which setVal copies into DataCentre.subarticle_store.
 */
package com.pelvaza.egmath;

public class ModelQSub {
    public byte nAnswer;
    public byte nCurSel;
    public String sDetail;
    public String sQuestion;
    public String[] sAnswer;
    public int nID;

    public ModelQSub(int id, String sQuestion) {
        this.nID = id;
        this.sQuestion = sQuestion;
        this.sAnswer = new String[4];
        this.nCurSel = DataCentre.QUESTION_SEL_NO;
    }

    public void setVal(byte nCurSel) {
        this.nCurSel = nCurSel;
        // Only the low four bits of the selection are kept, and the whole byte is overwritten,
        // since no flag bits are kept there.
        DataCentre.subarticle_store[this.nID] = (byte) (nCurSel & 15);
    }
}
