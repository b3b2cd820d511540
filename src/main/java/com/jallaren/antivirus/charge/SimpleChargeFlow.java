/*
 * Adds no behaviour of its own; its constructor only passes the activity and context on to
 * ChargeFlow.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;

public class SimpleChargeFlow extends ChargeFlow
{
  public SimpleChargeFlow(BaseActivity paramBaseActivity, Context paramContext)
  {
    super(paramBaseActivity, paramContext);
  }
}
