package cz.cuni.amis.pogamut.base3d.worldview;

import cz.cuni.amis.pogamut.base.communication.worldview.IWorldView;

/**
 * Stand-in for Pogamut's IVisionWorldView: the world view of a bot that sees.
 */
public interface IVisionWorldView extends IWorldView {
}
