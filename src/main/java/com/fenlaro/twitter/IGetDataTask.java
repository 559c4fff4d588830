/*
 * Declares a background step that returns a boolean and a completion step that receives a boolean.
 */
package com.fenlaro.twitter;

public interface IGetDataTask {
    public void onPostExecute(boolean result);
    public boolean doInBackGround();
}
