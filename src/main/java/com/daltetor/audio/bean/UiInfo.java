/*
 * Mutable snapshot of key assignments. It holds one field per side and gesture, ten in all (one to
 * four clicks plus a long press on each side), and two lists of the gestures and functions on
 * offer. Every field starts null and is filled one at a time through setters, so a reader must
 * treat an unset slot as null rather than as UiFunction.NONE.
 */
package com.daltetor.audio.bean;

import com.daltetor.audio.bean.enums.UiAction;
import com.daltetor.audio.bean.enums.UiFunction;
import java.util.List;

/**
 * Key assignments of both earphones: per side and gesture the function, and the gestures and functions the product offers.
 */
public class UiInfo {
    private List<UiAction> uiActionList;
    /**
     * Functions the product offers, in the order the caller supplies. The same list object is
     * stored, not a copy, so later changes to it show here.
     */
    private List<UiFunction> uiFunctionList;
    /**
     * Left side, one slot per gesture: one, two, three and four clicks, then a long press.
     */
    private UiFunction leftOneClickFunction;
    private UiFunction leftTwoClickFunction;
    private UiFunction leftThreeClickFunction;
    private UiFunction leftFourClickFunction;
    private UiFunction leftLongClickFunction;
    /**
     * Right side: the same five gestures, in the same order as the left.
     */
    private UiFunction rightOneClickFunction;
    private UiFunction rightTwoClickFunction;
    private UiFunction rightThreeClickFunction;
    private UiFunction rightFourClickFunction;
    private UiFunction rightLongClickFunction;

    public void setUiActionList(List<UiAction> uiActionList) {
        this.uiActionList = uiActionList;
    }

    /**
     * Returns the stored list itself, which is null until setUiFunctionList runs.
     */
    public List<UiFunction> getUiFunctionList() {
        return uiFunctionList;
    }

    public void setUiFunctionList(List<UiFunction> uiFunctionList) {
        this.uiFunctionList = uiFunctionList;
    }

    public UiFunction getLeftOneClickFunction() {
        return leftOneClickFunction;
    }

    /**
     * Each setter replaces only its own slot; the other nine keep their values, so setting one
     * side leaves the other side as it was.
     */
    public void setLeftOneClickFunction(UiFunction leftOneClickFunction) {
        this.leftOneClickFunction = leftOneClickFunction;
    }

    public UiFunction getLeftTwoClickFunction() {
        return leftTwoClickFunction;
    }

    public void setLeftTwoClickFunction(UiFunction leftTwoClickFunction) {
        this.leftTwoClickFunction = leftTwoClickFunction;
    }

    public UiFunction getLeftThreeClickFunction() {
        return leftThreeClickFunction;
    }

    public void setLeftThreeClickFunction(UiFunction leftThreeClickFunction) {
        this.leftThreeClickFunction = leftThreeClickFunction;
    }

    public UiFunction getLeftFourClickFunction() {
        return leftFourClickFunction;
    }

    public void setLeftFourClickFunction(UiFunction leftFourClickFunction) {
        this.leftFourClickFunction = leftFourClickFunction;
    }

    public UiFunction getLeftLongClickFunction() {
        return leftLongClickFunction;
    }

    public void setLeftLongClickFunction(UiFunction leftLongClickFunction) {
        this.leftLongClickFunction = leftLongClickFunction;
    }

    public UiFunction getRightOneClickFunction() {
        return rightOneClickFunction;
    }

    public void setRightOneClickFunction(UiFunction rightOneClickFunction) {
        this.rightOneClickFunction = rightOneClickFunction;
    }

    public UiFunction getRightTwoClickFunction() {
        return rightTwoClickFunction;
    }

    public void setRightTwoClickFunction(UiFunction rightTwoClickFunction) {
        this.rightTwoClickFunction = rightTwoClickFunction;
    }

    public UiFunction getRightThreeClickFunction() {
        return rightThreeClickFunction;
    }

    public void setRightThreeClickFunction(UiFunction rightThreeClickFunction) {
        this.rightThreeClickFunction = rightThreeClickFunction;
    }

    public UiFunction getRightFourClickFunction() {
        return rightFourClickFunction;
    }

    public void setRightFourClickFunction(UiFunction rightFourClickFunction) {
        this.rightFourClickFunction = rightFourClickFunction;
    }

    public UiFunction getRightLongClickFunction() {
        return rightLongClickFunction;
    }

    public void setRightLongClickFunction(UiFunction rightLongClickFunction) {
        this.rightLongClickFunction = rightLongClickFunction;
    }
}
