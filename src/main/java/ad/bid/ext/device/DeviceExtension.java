package ad.bid.ext.device;

import app.response.ad.AdVariantBase;

/**
 * 设备扩展
 */
public class DeviceExtension extends AdVariantBase {

}
