/*
 * Wraps a native AliveDetection handle created from a model path. detect passes each frame to the
 * native side and returns its action code unchanged. On the way it records the first time code 0
 * is seen, and it resets state to -1 once the action chosen by setTargetAction comes back.
 */
package com.cyribex.core;

import alive.zeusees.activedetection.AliveDetection;

class LivenessDetector {
    private int detectedOnce = 0 ;

    private int state = -1; //-1: 未在检测
    private int targetAction = 0;

    private AliveDetection alived = new AliveDetection();
    private long nativeHandle;

    LivenessDetector(String modelPath) {
        // The returned handle is passed to every detect call, so it must be created before any
        // frame is sent.
        nativeHandle = AliveDetection.init(modelPath);

    }

    public int detect(byte[] frame,int width,int height){
        int action = AliveDetection.detect(frame,width,height,nativeHandle);


        if (action == 0 && detectedOnce == 0 ){
            detectedOnce= 1;
        }

        if (targetAction==action && state ==1 ){
            state = -1;
        }


        return action;
    }


    public void setTargetAction(int targetAction) {
        this.targetAction = targetAction;
        this.state = 1; //正在检测
    }
}
