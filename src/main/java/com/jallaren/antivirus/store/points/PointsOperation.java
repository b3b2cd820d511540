/*
 * Kinds of pending points-mall request, held in PointsMall2.pointsAction.
 */
package com.jallaren.antivirus.store.points;

public enum PointsOperation {
    None, Get_product, Pay_product, syn_points
}
