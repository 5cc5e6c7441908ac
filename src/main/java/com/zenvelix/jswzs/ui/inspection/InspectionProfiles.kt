/*
 * Turns an area id into the inspection theme shown for that area: one when expression compares the
 * id by exact string equality and builds the matching InspectionProfile. Related ids share a
 * branch, so mirror and shower, router and ac, socket and charger, and lamp and smoke each get
 * identical profiles, while tv and clock stand alone. Every branch supplies a tag line, three
 * checklist bullets, a three-stop gradient, accent and secondary colors, a radar kind and a
 * camera-frame style. Any id not listed, including a differently cased or empty one, gets the
 * general fallback profile.
 */
package com.zenvelix.jswzs.ui.inspection

import androidx.compose.ui.graphics.Color

/**
 * Returns a new profile on each call rather than a shared instance, though data-class equality
 * makes two results for the same id compare equal. Example: "clock" matches its own branch and
 * yields HexMesh radar with a CornerAmber frame, while "Clock" misses every branch and yields
 * ClassicSweep with CornerBlue. Every color literal starts with 0xFF, the alpha byte of Compose's
 * ARGB Color(Long), so all colors are fully opaque.
 */
fun inspectionProfileForArea(areaId: String): InspectionProfile = when (areaId) {
    "mirror", "shower" -> InspectionProfile(
        tagLine = "镜面与水汽环境易掩盖微小孔位",
        bullets = listOf(
            "镜面与墙体接缝是否连续、无异常台阶",
            "淋浴头/置物架底座螺丝位是否异常",
            "雾面后用手机侧光缓慢扫过镜面"
        ),
        gradient = listOf(Color(0xFF0A1620), Color(0xFF122A38), Color(0xFF071018)),
        accent = Color(0xFF38BDF8),
        secondary = Color(0xFF7DD3FC),
        radar = InspectionRadarKind.CrossHairSweep,
        cameraFrameStyle = CameraFrameStyle.Minimal,
        summarySuffix = "（湿区/镜面排查）"
    )
    "router", "ac" -> InspectionProfile(
        tagLine = "散热孔与格栅后易形成暗腔",
        bullets = listOf(
            "格栅孔洞是否对称、有无异物遮挡感",
            "供电线走向是否异常多出一路",
            "弱光下用手机缓慢平移观察反光点"
        ),
        gradient = listOf(Color(0xFF0C1A14), Color(0xFF132920), Color(0xFF0A1210)),
        accent = Color(0xFF34D399),
        secondary = Color(0xFF6EE7B7),
        radar = InspectionRadarKind.HexMesh,
        cameraFrameStyle = CameraFrameStyle.CornerBlue,
        summarySuffix = "（设备散热/格栅区排查）"
    )
    "socket", "charger" -> InspectionProfile(
        tagLine = "供电位点需重点目视与触感",
        bullets = listOf(
            "面板是否松动、缝隙是否异常均匀",
            "两孔/三孔内是否有反光镜片感",
            "充电头一体成型是否被破坏后重组"
        ),
        gradient = listOf(Color(0xFF1A0F0F), Color(0xFF2D1810), Color(0xFF120A08)),
        accent = Color(0xFFF97316),
        secondary = Color(0xFFFBBF24),
        radar = InspectionRadarKind.PulseEcho,
        cameraFrameStyle = CameraFrameStyle.CornerAmber,
        summarySuffix = "（供电/插座区排查）"
    )
    "lamp", "smoke" -> InspectionProfile(
        tagLine = "顶装设备需仰查与暗场补光",
        bullets = listOf(
            "筒灯/射灯透镜内是否有非对称黑点",
            "烟感外壳接缝是否有过二次装配痕迹",
            "关灯后观察是否有微弱红外补光点"
        ),
        gradient = listOf(Color(0xFF2A0A12), Color(0xFF451A1F), Color(0xFF1A080C)),
        accent = Color(0xFFF43F5E),
        secondary = Color(0xFFFB7185),
        radar = InspectionRadarKind.ThermalWave,
        cameraFrameStyle = CameraFrameStyle.CornerAmber,
        summarySuffix = "（顶装/烟感区排查）"
    )
    "tv" -> InspectionProfile(
        tagLine = "屏幕反光与侧孔是常见藏匿点",
        bullets = listOf(
            "侧视屏幕边缘是否有异常开孔或凸起",
            "关机后观察指示灯是否异常常亮/闪烁",
            "留意机顶盒、音响格栅内反光"
        ),
        gradient = listOf(Color(0xFF0B1220), Color(0xFF1A2744), Color(0xFF0D1528)),
        accent = Color(0xFF60A5FA),
        secondary = Color(0xFF38BDF8),
        radar = InspectionRadarKind.ClassicSweep,
        cameraFrameStyle = CameraFrameStyle.RailTech,
        summarySuffix = "（电视机周边·视场排查）"
    )
    "clock" -> InspectionProfile(
        tagLine = "摆件类设备需观察正面与背面",
        bullets = listOf(
            "钟面数字区域是否有异常透镜反光",
            "背面电池仓盖螺丝是否被更换过",
            "指针轴心是否偏心或有异物感"
        ),
        gradient = listOf(Color(0xFF18120A), Color(0xFF2A2214), Color(0xFF100C06)),
        accent = Color(0xFFEAB308),
        secondary = Color(0xFFFDE047),
        radar = InspectionRadarKind.HexMesh,
        cameraFrameStyle = CameraFrameStyle.CornerAmber,
        summarySuffix = "（时计摆件区排查）"
    )
    else -> InspectionProfile(
        tagLine = "综合目视与辅助信号排查",
        bullets = listOf(
            "缓慢移动视线，寻找异常反光或孔洞",
            "可疑位置多角度用手机补光观察",
            "记录异常点并联系场所管理方"
        ),
        gradient = listOf(Color(0xFF0B1220), Color(0xFF1E3A5A), Color(0xFF0B1220)),
        accent = Color(0xFF4A90E2),
        secondary = Color(0xFF93C5FD),
        radar = InspectionRadarKind.ClassicSweep,
        cameraFrameStyle = CameraFrameStyle.CornerBlue,
        summarySuffix = "（综合区域排查）"
    )
}
