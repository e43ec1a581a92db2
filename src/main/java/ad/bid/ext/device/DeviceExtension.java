package ad.bid.ext.device;

import ad.mediation.api.core.bridge.variant.AdVariantBase;

/**
 * 设备扩展
 */
public class DeviceExtension extends AdVariantBase {

}
