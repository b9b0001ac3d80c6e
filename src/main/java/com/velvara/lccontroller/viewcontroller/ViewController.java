/*
 * Concrete BaseViewController with no added behaviour; everything is inherited.
 */
package com.velvara.lccontroller.viewcontroller;

public class ViewController extends BaseViewController {
}
