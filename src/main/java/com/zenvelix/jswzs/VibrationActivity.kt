/*
 * Shows live accelerometer readings as a current value, a peak, an intensity bar and a scrolling
 * line chart. A disposable effect registers a sensor listener that writes each reading into a
 * magnitude state and appends it to a bounded history list. Both are snapshot state, so each
 * reading recomposes the screen. The peak is recomputed from the history on every composition and
 * also sets the chart's vertical scale. The listener is removed when the screen leaves
 * composition.
 */
package com.zenvelix.jswzs

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity
import kotlin.math.sqrt

class VibrationActivity : BaseJswActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JswTheme {
                VibrationScreen(onBack = { finish() })
            }
        }
    }
}

@Composable
fun VibrationScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    var mag by remember { mutableFloatStateOf(0f) }
    // Magnitudes in arrival order, oldest first. The listener never lets the list grow past 121
    // entries.
    val hist = remember { mutableStateListOf<Float>() }
    DisposableEffect(Unit) {
        val sm = ctx.getSystemService(SensorManager::class.java) as SensorManager
        // Without an accelerometer nothing is registered and the readings stay at 0.
        val s = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val lis = object : SensorEventListener {
            // Length of the acceleration vector after subtracting 9.8 from the x component only.
            // For example, a reading of (9.8, 0, 0) gives 0 and (9.8, 3, 4) gives 5. Once more
            // than 120 values are held, the oldest is dropped before the append, so the list
            // settles at 121.
            override fun onSensorChanged(e: SensorEvent?) { if (e != null) { val x = e.values[0]-9.8f;val y=e.values[1];val z=e.values[2];val v=sqrt((x*x+y*y+z*z).toDouble()).toFloat(); mag=v; if(hist.size>120)hist.removeAt(0); hist.add(v)} }
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        // The onDispose call follows the if on the same line, so it is the effect's result whether
        // or not a sensor was found.
        if (s != null) sm.registerListener(lis,s,SensorManager.SENSOR_DELAY_UI); onDispose{sm.unregisterListener(lis)}
    }
    // Floored at 0.01 so that an empty or all-zero history still yields a positive divisor for the
    // chart.
    val peak = (hist.maxOrNull() ?: 0f).coerceAtLeast(0.01f)
    // Bar fill fraction: a magnitude of 1.5 fills half the bar and anything from 3 upward fills
    // all of it, animated over 180 ms.
    val animated by animateFloatAsState((mag / 3f).coerceIn(0f, 1f), animationSpec = tween(180), label = "vib")
    Column(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color(0xFF2C1810), Color(0xFF120A08), Color(0xFF060304)))).padding(12.dp)) {
        JswSecondaryTopBar("\u9707\u52a8\u793a\u6ce2", onBack)
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFF3B2318).copy(alpha = 0.85f)).padding(horizontal=12.dp,vertical=10.dp),horizontalArrangement=Arrangement.SpaceBetween,verticalAlignment=Alignment.Top){
            Column{Text("\u5f53\u524d\u632f\u52a8",color= Color(0xFFFED7AA),fontSize=12.sp);Text(String.format("%.2f",mag),color= Color(0xFFFB923C),fontSize=28.sp,fontWeight=FontWeight.Bold)}
            Column{Text("\u5cf0\u503c",color= Color(0xFFFED7AA),fontSize=12.sp);Text(String.format("%.2f",peak),color= Color(0xFFF59E0B),fontSize=28.sp,fontWeight=FontWeight.Bold)}
        }
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth(),verticalAlignment=Alignment.CenterVertically){Text("\u5f3a\u5ea6",modifier=Modifier.width(44.dp),color= Color(0xFFFFD7B5),fontSize=12.sp);Box(Modifier.weight(1f).height(10.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFF4A2E23))){Box(Modifier.fillMaxWidth(animated).fillMaxSize().background(Brush.horizontalGradient(listOf(Color(0xFFFB923C),Color(0xFFF97316),Color(0xFFDC2626)))))}}
        Spacer(Modifier.height(10.dp))
        Canvas(modifier=Modifier.fillMaxSize().weight(1f).clip(RoundedCornerShape(16.dp)).background(Color(0xFF0F0906)).padding(6.dp)){
            // A segment needs two points, so the chart stays empty until the second reading
            // arrives.
            if(hist.size<2)return@Canvas
            drawLine(Color(0xFF3F2B24),Offset(0f,size.height*0.25f),Offset(size.width,size.height*0.25f),1f)
            drawLine(Color(0xFF3F2B24),Offset(0f,size.height*0.5f),Offset(size.width,size.height*0.5f),1f)
            drawLine(Color(0xFF3F2B24),Offset(0f,size.height*0.75f),Offset(size.width,size.height*0.75f),1f)
            // Samples use 90% of the height and are lifted 4 px. A sample equal to this max sits
            // at 0.1·height − 4, and a zero sits at height − 4. The extra 0.01 keeps the peak
            // itself just below that top.
            val max=peak+0.01f
            // Points are spaced width/size apart, so with 121 samples the last point lands at
            // 120/121 of the width. Each new sample shifts the trace left as the oldest one is
            // dropped.
            for(i in 1 until hist.size){val x0=(i-1).toFloat()*size.width/hist.size;val x1=i.toFloat()*size.width/hist.size;val y0=size.height-(hist[i-1]/max*size.height*0.9f)-4f;val y1=size.height-(hist[i]/max*size.height*0.9f)-4f;drawLine(Brush.linearGradient(listOf(Color(0xFFFB923C),Color(0xFFF97316)),start=Offset(x0,y0),end=Offset(x1,y1)),Offset(x0,y0),Offset(x1,y1),3.2f)}
        }
    }
}
