// Stand-in for MagicIndicator (not served): a title that reports where its content (text) sits,
// in its own coordinates, so an indicator can span the content. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
