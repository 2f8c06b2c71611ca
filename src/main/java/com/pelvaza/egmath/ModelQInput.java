/*
 * A question answered by typed input, holding its question, answer and detail text alongside the
 * base question state.
 */
package com.pelvaza.egmath;

public class ModelQInput extends ModelQBase {
    public String sAnswer;
    public String sDetail;
    public String sQuestion;

    public ModelQInput(int id, String sQuestion, ModelSubType modelSubType) {
        super(id, Constants.QUESTION_INPUT, modelSubType);
        this.sQuestion = sQuestion;
    }
}
