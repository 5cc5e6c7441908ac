/*
 * Drives the inspection screens through ScreenTest.launch and clicks through the Compose UI by its
 * visible text. It then checks what lands in AppRepository: the completed area ids and the stored
 * records. The single-area screen, the batch screen and the profile lookup are each covered.
 * Camera cases register cameras with the system CameraManager before launch, because
 * ProcessCameraProvider.bindToLifecycle picks the first camera whose LENS_FACING equals the
 * selector's facing and throws when none does. Calls such as single() expect the test to start
 * with no stored records.
 */
package com.zenvelix.jswzs

import android.Manifest
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.zenvelix.jswzs.data.AppRepository
import com.zenvelix.jswzs.ui.inspection.InspectionRadarKind
import com.zenvelix.jswzs.ui.inspection.inspectionProfileForArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast

class InspectionTest : ScreenTest() {
    /**
     * EXTRA_TITLE is what the record shows as areaTitle, and EXTRA_AREA_ID is what gets marked
     * completed and picks the profile.
     */
    private fun inspect(title: String, areaId: String) = launch(
        InspectionActivity::class.java,
        Intent(app, InspectionActivity::class.java)
            .putExtra(InspectionActivity.EXTRA_TITLE, title)
            .putExtra(InspectionActivity.EXTRA_AREA_ID, areaId),
    )

    @Test
    fun finishingAnInspectionMarksTheAreaAddsTheRecordAndCloses() {
        val activity = inspect("插座", "socket")
        compose.onNodeWithText("供电位点需重点目视与触感").assertExists()
        compose.onNodeWithText("我已完成现场检查").performClick()
        assertTrue("socket" in AppRepository.completedAreaIds())
        val record = AppRepository.loadRecords().single()
        assertEquals("插座", record.areaTitle)
        assertFalse(record.risky)
        // The summary is the base text followed by the socket profile's summarySuffix. The general
        // profile's suffix, checked at the end of the file, has the same bracketed form.
        assertEquals("已做现场辅助排查。（供电/插座区排查）", record.summary)
        assertEquals("已记录", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingExtrasFallBackToTheGeneralProfile() {
        // With no extras at all, the title falls back to the generic label and the area is stored
        // under the id unknown.
        launch(InspectionActivity::class.java)
        compose.onNodeWithText("现场排查").assertExists()
        compose.onNodeWithText("综合目视与辅助信号排查").assertExists()
        compose.onNodeWithText("我已完成现场检查").performClick()
        assertEquals(setOf("unknown"), AppRepository.completedAreaIds())
    }

    @Test
    fun cameraRationaleLeadsToThePermissionRequest() {
        val activity = inspect("电视机", "tv")
        compose.onNodeWithText("授权相机").performClick()
        compose.onNodeWithText("相机用于取景辅助与手电补光，画面不保存、不上传。").assertExists()
        compose.onNodeWithText("去开启").performClick()
        // Confirming closes the rationale and issues one request that holds exactly the camera
        // permission.
        compose.onNodeWithText("权限说明").assertDoesNotExist()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
    }

    @Test
    fun cameraBranchShowsThePreviewWithOrWithoutABackCamera() {
        // The permission is granted before launch, so the screen skips the rationale button. No
        // camera is registered yet, so no back-facing camera can be bound, yet the completion
        // button must still be shown.
        grant(Manifest.permission.CAMERA)
        inspect("镜子", "mirror")
        compose.onNodeWithText("授权相机").assertDoesNotExist()
        compose.onNodeWithText("我已完成现场检查").assertExists()

        // A camera counts as back-facing only through LENS_FACING, the key bindToLifecycle
        // compares with DEFAULT_BACK_CAMERA's lensFacing.
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", back)
        inspect("时钟", "clock")
        compose.onNodeWithText("摆件类设备需观察正面与背面").assertExists()
    }

    @Test
    fun batchSavesOnlyAfterItsStagesFinish() {
        // With the clock frozen, the batch stages never advance and the button still reads as in
        // progress. Clicking it then must close the screen without saving anything.
        compose.mainClock.autoAdvance = false
        val early = launch(FullBatchInspectionActivity::class.java)
        compose.onNodeWithText("流程进行中…").performSemanticsAction(SemanticsActions.OnClick)
        assertTrue(early.isFinishing)
        assertTrue(AppRepository.loadRecords().isEmpty())
        compose.mainClock.autoAdvance = true

        // The earlier screen is finishing, so launch destroys it before this one is set up.
        val batch = launch(FullBatchInspectionActivity::class.java)
        // 2,000 ms of virtual time lets every stage finish so the save button appears. Saving
        // marks every area and writes one combined record, and single() also proves the aborted
        // run added nothing.
        compose.mainClock.advanceTimeBy(2_000)
        compose.onNodeWithText("保存并返回").performClick()
        assertEquals(AppRepository.allAreaIds.toSet(), AppRepository.completedAreaIds())
        assertEquals("一键排查", AppRepository.loadRecords().single().areaTitle)
        assertTrue(batch.isFinishing)
    }

    @Test
    fun profilesPairAreasAndMatchIdsExactly() {
        // Paired areas must return equal profiles, while clock gets its own profile with the
        // HexMesh radar.
        assertEquals(inspectionProfileForArea("router"), inspectionProfileForArea("ac"))
        assertEquals(inspectionProfileForArea("mirror"), inspectionProfileForArea("shower"))
        assertNotEquals(inspectionProfileForArea("router"), inspectionProfileForArea("clock"))
        assertEquals(InspectionRadarKind.HexMesh, inspectionProfileForArea("clock").radar)
        // The lookup is exact and case-sensitive: AC falls back to the general profile like the
        // empty id, while ac does not.
        val general = inspectionProfileForArea("")
        assertEquals(general, inspectionProfileForArea("AC"))
        assertNotEquals(general, inspectionProfileForArea("ac"))
        assertEquals("（综合区域排查）", general.summarySuffix)
    }
}
